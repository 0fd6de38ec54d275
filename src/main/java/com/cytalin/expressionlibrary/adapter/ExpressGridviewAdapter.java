/*
 * Grid adapter for one page of the emoji keyboard. Each item is a face code string, shown in an
 * ImageView whose drawable is looked up in FaceData.staticFaceInfo; codes without an entry, such
 * as the blank placeholder, show an empty cell.
 */
package com.cytalin.expressionlibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cytalin.expressionlibrary.expressdata.FaceData;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.DisplayUtil;

/**
 * 一页表情网格：每格一个表情码，"#null#"是空格
 */
public class ExpressGridviewAdapter extends MyBaseAdapter<String> {

    public ExpressGridviewAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Only new cells get a size and padding; recycled cells keep theirs. Example:
            // widthPixels 1080 gives a height of (1080 - 130) / 7 = 135 pixels, because integer
            // division drops the remainder.
            imageView = new ImageView(mContext);
            // 每行7格，与ExpressView里表情区高度（3行）的算法一致
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (DisplayUtil.widthPixels - 130) / 7));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = DisplayUtil.dip2px(mContext, 6);
            imageView.setPadding(padding, padding, padding, padding);
        }
        Integer resId = FaceData.staticFaceInfo.get(getItem(position));
        if (resId != null) {
            imageView.setImageResource(resId);
        } else {
            // Clearing is required because a recycled cell would otherwise keep the previous face.
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
