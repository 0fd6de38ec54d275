/*
 * Fills a list of template choices with a label, an optional icon and a marker for the template
 * whose default flag is "1". convertToView inflates the item layout only when no recycled view is
 * given and fetches its child views through ViewHolder.get on each call. Each item must carry a
 * non-null MytemplateEntity as its object. Otherwise the cast or the flag read fails.
 */
package com.cytalin.unificationappmodule.ui.mycenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.commonapi.entity.MytemplateEntity;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;

/**
 * 选择模板类适配器
 */

public class SelectTemplateAdapter extends MyBaseAdapter<FunctionItem> {

    public SelectTemplateAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_template_item, parent, false);
        }

        TextView textView = ViewHolder.get(convertView, R.id.text);
        ImageView imageView = ViewHolder.get(convertView, R.id.icon);
        TextView currentTemplateView = ViewHolder.get(convertView, R.id.tv_current_template);
        FunctionItem item = getItem(position);
        MytemplateEntity templateEntity = (MytemplateEntity) item.getObject();

        // A title that is not empty takes priority over the text resource. For example, if text is
        // a resource id and the title is "A", the label ends up "A". With text -1 and an empty
        // title, the label is set empty.
        if (item.getText() != -1) {
            textView.setText(item.getText());
        }
        if (item.getText() == -1 || !TextUtils.isEmpty(item.getTitle())) {
            textView.setText(item.getTitle());
        }

        // An icon value of -1 means there is no icon, so the view is hidden rather than left
        // showing a recycled image.
        if (item.getDrawable() != -1) {
            imageView.setImageResource(item.getDrawable());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The marker is shown only for an exact "1". A null flag or any other value hides it.
        if ("1".equals(templateEntity.getDefaultFlag())) {
            currentTemplateView.setVisibility(View.VISIBLE);
        } else {
            currentTemplateView.setVisibility(View.GONE);
        }


        return convertView;
    }

}
