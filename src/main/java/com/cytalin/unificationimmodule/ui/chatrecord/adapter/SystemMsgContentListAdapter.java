/*
 * Shows each SystemMsgBusinessEntity as a single TextView line of "key:value". The key part is
 * gray, and the value part is colored according to the entity's status. Rows for three internal
 * keys stay in the adapter but are collapsed to zero height. Because TextViews are reused, every
 * visual property set in one branch is reset in the other.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.unificationapilibrary.im.chat.entity.SystemMsgBusinessEntity;
import com.cytalin.unificationimmodule.R;

public class SystemMsgContentListAdapter extends MyBaseAdapter<SystemMsgBusinessEntity> {

    public SystemMsgContentListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int i, View view, ViewGroup viewGroup) {
        TextView holder = null;
        if (view == null) {
            view = holder = new TextView(mContext);
            holder.setGravity(Gravity.LEFT);
            holder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            holder = (TextView) view;
        }

        SystemMsgBusinessEntity item = getItem(i);

        String key = item.getKey();
        String status = item.getStatus();
        if ("messageType".equals(key) || "enrollType".equals(key) || "auditStatus".equals(key)) {
            // These three keys are hidden, but they still occupy list positions. Visibility is set
            // in both directions because rows are reused, and a hidden row measures zero height.
            view.setVisibility(View.GONE);
            // setHeight pins both the minimum and maximum height to 0. That is why the visible
            // branch has to restore both bounds.
            holder.setHeight(0);
        } else {
            view.setVisibility(View.VISIBLE);
            // Restoring the minimum of 0 and a maximum of Integer.MAX_VALUE undoes the earlier
            // setHeight(0) on a reused view, so the row can again size to its text.
            holder.setMinHeight(0);
            holder.setMaxHeight(Integer.MAX_VALUE);
        }

        // the value part is colored by status
        if ("1".equals(status)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getKey() + ":" + item.getValue());
            builder.setSpan(new ForegroundColorSpan(ColorUtil.getColorById(mContext, R.color.unification_resource_module_gray_99)), 0,
                    (item.getKey() + ":").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtil.convertToColorInt("#0abb87")), (item.getKey() + ":").length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(builder);
        } else if ("2".equals(status)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getKey() + ":" + item.getValue());
            builder.setSpan(new ForegroundColorSpan(ColorUtil.getColorById(mContext, R.color.unification_resource_module_gray_99)), 0,
                    (item.getKey() + ":").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtil.convertToColorInt("#fc180d")), (item.getKey() + ":").length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(builder);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getKey() + ":" + item.getValue());
            builder.setSpan(new ForegroundColorSpan(ColorUtil.getColorById(mContext, R.color.unification_resource_module_gray_99)), 0,
                    (item.getKey() + ":").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtil.getColorById(mContext, R.color.unification_resource_module_common_text_black)),
                    (item.getKey() + ":").length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(builder);
        }
        return view;
    }
}
