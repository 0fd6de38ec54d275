/*
 * A popup window that lists FunctionItem choices and returns the tapped one through
 * closeAndReturn. The base class is given the option_layout resource, and initView builds the list
 * and its adapter from that content view. The constructor then fills the adapter and attaches the
 * click handler. Both steps use list_option and functionAdapter, so initView must already have run
 * when the constructor body continues.
 */
package com.cytalin.unificationappmodule.ui.mycenter.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.cytalin.commonunification.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.SelectTemplateAdapter;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.ListViewAdaptWidth;

import java.util.List;

/**
 * 功能筛选弹出框
 */
public class SelectTemplateListPop extends BasePopWindow {
    private ListViewAdaptWidth list_option;
    private SelectTemplateAdapter functionAdapter;
    private List<FunctionItem> l;

    /**
     * The caller's list is loaded into the adapter only here, because setData is private and has
     * no other caller in this class.
     */
    public SelectTemplateListPop(Context context, List<FunctionItem> l) {
        super(context, R.layout.option_layout);
        this.l = l;
        setData();
        setListener();
    }

    @Override
    public void initView(View contentView) {
        list_option = (ListViewAdaptWidth) contentView.findViewById(R.id.list_option);
        functionAdapter = new SelectTemplateAdapter(mContext);
        list_option.setAdapter(functionAdapter);
    }

    private void setData() {
        // Clearing first means the adapter ends up holding exactly the rows of l, not l appended
        // to rows from an earlier call.
        functionAdapter.clear();
        functionAdapter.addData(l);
    }

    private void setListener() {
        list_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter at the tapped position, so it is the same
                // FunctionItem object that setData supplied for that row.
                FunctionItem functionItem = (FunctionItem) parent.getAdapter().getItem(position);
                closeAndReturn(functionItem);
            }
        });
    }

    @Override
    public void setLayoutParam() {
        int w = mContext.getResources().getDimensionPixelOffset(R.dimen.DIMEN_160DP);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // setOutsideTouchable together with a background drawable lets a touch outside the popup
        // dismiss it. The transparent drawable keeps that behaviour without drawing a visible
        // frame, and setFocusable lets the popup receive key events such as back.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unification_resource_module_TRANSPARENT));

    }
}
