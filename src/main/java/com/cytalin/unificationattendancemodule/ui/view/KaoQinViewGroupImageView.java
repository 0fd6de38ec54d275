/*
 * A ViewGroup that lays out image thumbnails in a grid of fixed columns, used instead of a
 * GridView inside a ScrollView. setImageDatas rebuilds the children from a FileEntity list, loads
 * each image through ImageLoader, and opens PictureShowDialog on click. onMeasure sizes every
 * child as a square cell and derives the height from the row count. onLayout places the children
 * row by row and then notifies Listener.
 */
package com.cytalin.unificationattendancemodule.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytalin.commonunification.dialog.PictureShowDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * ScrollView下的gridView在imageloder显示图片会出现卡顿的问题，这里使用viewgoup实现
 */
public class KaoQinViewGroupImageView extends ViewGroup {
    /**
     * Column count; onMeasure and onLayout both use it, so they stay consistent.
     */
    private int colum = 5;

    /**
     * Gap in pixels converted from 5dp; it is used both between columns and below each row.
     */
    private int columGap;
    private Context mContext;
    private Listener listener;

    public KaoQinViewGroupImageView(Context context) {
        super(context);
        init(context);
    }

    public KaoQinViewGroupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        columGap = DisplayUtil.dip2px(mContext, 5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // viewgroup宽
        int width = getMeasuredWidth();
        // The gap is subtracted once per column, not once per space between columns. For example,
        // a width of 1080 with a 15px gap gives (1080 - 75) / 5 = 201 per cell, which leaves one
        // spare gap on the right.
        int itemWidth = (width - colum * columGap) / colum;

        /** start--给每一个imageview指定大小 */
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View image = getChildAt(i);
                image.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY));
            }
        }
        /** end--给每一个imageview指定大小 */

        /** start--计算行数 */
        int rowCount = 0;
        // Counts a row for every index divisible by colum, which is ceil(count / colum). For
        // example, 7 children start rows at 0 and 5, giving 2 rows, so the height is (itemWidth +
        // gap) * 2 and includes a gap below the last row.
        for (int i = 0; i < count; i++) {
            if (i % colum == 0) {
                rowCount++;
            }
        }
        /** end--计算行数 */

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((itemWidth + columGap) * rowCount, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /** start--计算每个imageview位置并填充 */
        int count = getChildCount();
        if (count > 0) {
            int column_left;// 列的左边距
            int column_top;// 列的上边距
            // Starts at -1 so that the first child, in column 0, raises it to row 0.
            int row = -1;
            for (int i = 0; i < count; i++) {
                View image = getChildAt(i);
                int column = i % colum;
                if (column == 0) {
                    row++;
                }
                // Positions come from each child's measured size, which onMeasure fixed to the
                // square cell. For example, child 6 sits in column 1, row 1, with left and top
                // both equal to cell + gap.
                column_left = column * (image.getMeasuredWidth() + columGap);
                column_top = row * (image.getMeasuredHeight() + columGap);

                image.layout(column_left, column_top, column_left + image.getMeasuredWidth(),
                        column_top + image.getMeasuredHeight());
            }

            // The listener is called only when at least one child was laid out.
            if (null != listener) {
                listener.onlayout();
            }
        }
        /** end--计算每个imageview位置并填充 */
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onlayout();
    }

    public void setImageDatas(final List<FileEntity> outsideAttachmentList) {
        // Old thumbnails are removed even for a null list, but a new layout is requested only for
        // a non-null list.
        removeAllViews();
        if (outsideAttachmentList != null) {
            try {

                FileEntity workFile;
                for (int i = 0; i < outsideAttachmentList.size(); i++) {
                    workFile = outsideAttachmentList.get(i);
                    // Entries without a show path get no thumbnail, so the following entries move
                    // up into the freed cells.
                    if (!TextUtils.isEmpty(workFile.getShowPath())) {
                        final ImageView iv = new ImageView(mContext);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance()
                                .displayImage(workFile.getShowPath(), iv,
                                        AttendanceApplication.imgDisplayImgOption);
                        iv.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every thumbnail opens the dialog with the whole list, including
                                // entries skipped above, and with identical arguments whichever
                                // image was tapped.
                                new PictureShowDialog(mContext, outsideAttachmentList, false, 0).tipShow(null);
                            }
                        }, null));
                        addView(iv);
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop, but thumbnails added before it stay, and
                // requestLayout still runs.
                e.printStackTrace();
            }
            requestLayout();
        }
    }
}
