/*
 * Bottom sheet offering two fixed make-up punch types, start-of-work ("1") and end-of-work ("2"),
 * built on OneColumnSelectDialog. The constructor stores the current choice and installs a
 * single-text row adapter. initView then wires cancel, lets the base class build the list, fills
 * the two options and preselects the second one when the current choice is "2".
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationmanagement.library.customview.OneColumnSelectDialog;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;

/**
 * 选择补卡类型：上班卡、下班卡，返回SelectType（名称、值"1"/"2"）
 */
public class ApplyBukaTypeDialog extends OneColumnSelectDialog<SelectType> {
    /**
     * The choice passed in; only its value is read, to pick the starting row.
     */
    private SelectType selectType;

    public ApplyBukaTypeDialog(Context context, SelectType selectType) {
        super(context, R.layout.select_attendgroup_dialog, "补卡类型", Gravity.BOTTOM);
        this.selectType = selectType;
        // Created here, before initView fills it.
        adapter = new MyBaseAdapter<SelectType>(context) {
            @Override
            public View convertToView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.attend_wheel_text_item, parent, false);
                }
                ((TextView) convertView).setText(getItem(position).getLabelName());
                return convertView;
            }
        };
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
        super.initView(rootView);
        // Clearing first keeps the list at exactly two entries if initView runs again.
        adapter.clear();
        adapter.addData(new SelectType("上班卡", "1"));
        adapter.addData(new SelectType("下班卡", "2"));
        // A null choice or the value "1" leaves the base dialog's default row; only "2" selects
        // index 1.
        if (selectType != null && "2".equals(selectType.getLabelValue())) {
            setSelectItem(1);
        }
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Full screen width and content height, while the gravity given to the base class keeps it
        // at the bottom.
        layoutParams.width = DisplayUtil.widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }
}
