/*
 * Shows a list of FunctionItem entries in a popup and hands the tapped item to closeAndReturn.
 * initView builds the list view and its FunctionAdapter. The constructor then fills the adapter
 * from the given items and attaches the click handler. setLayoutParam sizes the popup to its
 * content and makes it focusable and dismissable by touching outside it.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.cytalin.commonunification.R;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationmanagement.library.customview.FunctionAdapter;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.ListViewAdaptWidth;

import java.util.List;

/**
 * 功能列表弹窗
 */
public class OptionListPop extends BasePopWindow {

    private List<FunctionItem> items;
    private ListViewAdaptWidth list_option;
    private FunctionAdapter functionAdapter;

    public OptionListPop(Context context,List<FunctionItem>items){
        super(context, R.layout.option_layout);
        this.items=items;
        // setData and setListener use list_option and functionAdapter, which only initView
        // assigns, so both must run after it.
        setData();
        setListener();
    }

    @Override
    public void initView(View view) {
        list_option= (ListViewAdaptWidth) view.findViewById(R.id.list_option);
        functionAdapter=new FunctionAdapter(mContext);
        list_option.setAdapter(functionAdapter);
    }

    private void setData(){
        // Clearing before adding makes the adapter hold exactly the given items.
        functionAdapter.clear();
        functionAdapter.addData(items);
    }

    private void setListener(){
        list_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read from the adapter at the tapped position rather than from the
                // items field.
                FunctionItem functionItem=(FunctionItem)adapterView.getAdapter().getItem(i);
                closeAndReturn(functionItem);
            }
        });
    }

    @Override
    public void setLayoutParam() {
        int margin_right=mContext.getResources().getDimensionPixelOffset(R.dimen.DIMEN_160DP);
        // Wrap-content width and height let the popup size itself to the list.
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unification_resource_module_TRANSPARENT));
    }

}
