/*
 * Shows a bottom-anchored list of FunctionItem options with a cancel button. Tapping an item
 * closes the dialog and hands that item back through tipCloseAndReturn, while cancel closes it
 * without a result. The constructor keeps the option list and reads the stored user that matches
 * the current login name and password into user. initView builds the adapter, fills it from the
 * list and then wires the listeners, in that order.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.adapter.CommonBottomOptionListAdapter;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;

import java.util.List;

/**
 * @des 底部功能dialog
 */
public class CommonBottomOptionDialog extends BaseDialog {
    /**
     * The caller's list is kept as given and is only drawn into the adapter when initView runs.
     */
    private List<FunctionItem> optionList;
    private ListView listview_option;
    private TextView tv_cancel;
    private CommonBottomOptionListAdapter functionAdapter;
    private DbUser user;

    public CommonBottomOptionDialog(Context context, List<FunctionItem> optionList) {
        super(context, R.layout.common_bottom_option_list_layout,
                R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, true);
        this.optionList = optionList;
        user = DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class).getUser(
                CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());
    }

    private void setData() {
        // The adapter is cleared first so that running setData again does not append duplicate
        // rows.
        functionAdapter.clear();
        functionAdapter.addData(optionList);
    }

    @Override
    public void initView(View view) {
        tv_cancel = view.findViewById(R.id.tv_cancel);
        listview_option = view.findViewById(R.id.listview_option);
        // setData depends on this adapter, so it must be created before setData is called.
        functionAdapter = new CommonBottomOptionListAdapter(mContext);
        listview_option.setAdapter(functionAdapter);
        setData();
        setListener();
    }

    private void setListener() {
        tv_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));

        listview_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back through the adapter at the tapped position, and a null
                // item closes nothing.
                FunctionItem functionItem = (FunctionItem) parent.getAdapter().getItem(position);
                if (functionItem != null) {
                    tipCloseAndReturn(functionItem);
                }
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes 95% of the screen width, for example 1080 px becomes 1026 px.
        params.width = (int) (DisplayUtil.widthPixels * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
