/*
 * Bottom dialog listing the two student enrolment types, each a DictEntity with a label and a
 * value of "1" or "2". The constructor stores the previous choice and installs the list adapter.
 * initView wires cancel, lets OneColumnSelectDialog set up its view and then fills the list,
 * preselecting the entry whose value matches the previous choice.
 */
package com.cytalin.unificationmain.ui.registrat.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationmain.ui.registrat.adapter.SelectIdCardTypeListAdapter;
import com.cytalin.unificationmanagement.library.customview.OneColumnSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生报名类型选择，确定返回选中的DictEntity
 */
public class SelectBaomingTypeDialog extends OneColumnSelectDialog<DictEntity> {

    private DictEntity selectType;

    public SelectBaomingTypeDialog(Context context, String title, DictEntity selectType) {
        super(context, R.layout.select_user_type_dialog, title, Gravity.BOTTOM);
        this.selectType = selectType;
        // Replaces the inherited adapter field after the superclass constructor has run.
        adapter = new SelectIdCardTypeListAdapter(context);
    }

    @Override
    public void initView(View rootView) {
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
        // The list is filled only after the superclass has set up its view.
        super.initView(rootView);
        initData();
    }

    private void initData() {
        List<DictEntity> list = new ArrayList<>();
        list.add(dict("新生报名", "1"));
        list.add(dict("转学报名", "2"));
        adapter.clear();
        adapter.addData(list);
        // 预选上次选中的类型
        if (selectType != null) {
            // Matching is by value, not by object, so a separately built entity with value "2"
            // still selects the second row; a previous choice whose value is null or unknown
            // leaves nothing preselected.
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (adapter.getItem(i).getValue().equals(selectType.getValue())) {
                    setSelectItem(i);
                    break;
                }
            }
        }
    }

    private DictEntity dict(String label, String value) {
        DictEntity dictEntity = new DictEntity();
        dictEntity.setLabel(label);
        dictEntity.setValue(value);
        return dictEntity;
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Spans the full screen width reported by DisplayUtil, while the height wraps the rows.
        params.width = DisplayUtil.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
