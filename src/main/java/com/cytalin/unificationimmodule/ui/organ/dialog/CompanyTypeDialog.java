/*
 * Bottom-anchored, single-column picker for an organization type. The constructor keeps the entry
 * to preselect and installs the list adapter. initView wires the cancel button, lets the base
 * dialog build its view, then fills the adapter with four fixed entries valued "0" to "3" and
 * highlights the one whose value matches the preselection. getParams sizes the window to the full
 * display width and to the height of its content.
 */
package com.cytalin.unificationimmodule.ui.organ.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.ui.organ.adapter.CompanyTypeListAdapter;
import com.cytalin.unificationmanagement.library.customview.OneColumnSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class CompanyTypeDialog extends OneColumnSelectDialog<DictEntity> {
    /**
     * Entry to preselect. It is matched by value, not identity, and may be null, in which case no
     * row is highlighted.
     */
    private DictEntity selectType;

    public CompanyTypeDialog(Context context, DictEntity selectType) {
        super(context, R.layout.select_user_type_dialog, "选择组织类型", Gravity.BOTTOM);
        this.selectType = selectType;
        // Assigns the adapter field inherited from the base dialog, which getCompanyTypeData later
        // fills.
        adapter = new CompanyTypeListAdapter(context);
    }

    @Override
    public void initView(View rootView) {
        TextView tv_cancle = (TextView) rootView.findViewById(com.cytalin.modulebridgelibrary.R.id.tv_cancel);
        // The cancel click is wrapped in a ClickProxy built with 500L and a null third argument
        // before it reaches tipClose.
        tv_cancle.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
        super.initView(rootView);
        // Data is loaded only after the base initView has run.
        getCompanyTypeData();
    }

    private void getCompanyTypeData() {
        // A new list of four entries is built each time this runs.
        List<DictEntity> list = new ArrayList<DictEntity>();
        DictEntity dictEntity = new DictEntity();
        dictEntity.setLabel("企业认证");
        dictEntity.setValue("0");
        list.add(dictEntity);
        DictEntity dictEntity2 = new DictEntity();
        dictEntity2.setLabel("政府/事业单位认证");
        dictEntity2.setValue("1");
        list.add(dictEntity2);
        DictEntity dictEntity3 = new DictEntity();
        dictEntity3.setLabel("个体工商户认证");
        dictEntity3.setValue("2");
        list.add(dictEntity3);
        DictEntity dictEntity4 = new DictEntity();
        dictEntity4.setLabel("其他组织认证");
        dictEntity4.setValue("3");
        list.add(dictEntity4);
        // Clearing first keeps a repeated call from adding the four entries twice.
        adapter.clear();
        adapter.addData(list);
        // -1 means no match. For example, a selectType with value "2" matches the third entry, so
        // row 2 is selected; a value outside "0" to "3" leaves nothing selected.
        int selectIndex = -1;
        if (selectType != null) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                DictEntity companyTypeEntity = adapter.getItem(i);
                if (selectType.getValue().equals(companyTypeEntity.getValue())) {
                    selectIndex = i;
                    break;
                }
            }
        }
        if (selectIndex != -1)
            setSelectItem(selectIndex);
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtil.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
