/*
 * A bottom-anchored dialog that lists the given FunctionItem options. Tapping one closes the
 * dialog and returns that item, and cancel closes it with no result. initView builds the adapter,
 * attaches listeners and then loads the list.
 */
package com.cytalin.unificationappmodule.ui.appmarket.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.SelectTemplateAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;

import java.util.List;

//制式
public class SelectTemplateListDialog extends BaseDialog {
    private SelectTemplateAdapter functionAdapter;
    private ListView list_option;
    private TextView tv_cancel;
    private List<FunctionItem> l;

    /**
     * The option list is kept and only loaded into the adapter once initView runs.
     */
    public SelectTemplateListDialog(Context context, List<FunctionItem> l) {
        super(context, R.layout.common_bottom_option_list_layout, R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, false);
        this.l = l;
    }

    @Override
    public void initView(View v) {
        // The view ids come from the common module's resources, which match the shared
        // bottom-option layout.
        list_option = (ListView) v.findViewById(com.cytalin.commonunification.R.id.listview_option);
        functionAdapter = new SelectTemplateAdapter(mContext);
        list_option.setAdapter(functionAdapter);
        tv_cancel = (TextView) findViewById(com.cytalin.commonunification.R.id.tv_cancel);
        setListener();
        // Runs after the listeners are attached. Calling it again replaces the rows rather than
        // adding to them, because setData clears first.
        setData();
    }

    private void setData() {
        functionAdapter.clear();
        functionAdapter.addData(l);
    }

    private void setListener() {
        list_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen item is read back from the adapter at the tapped position and becomes
                // the dialog's result.
                FunctionItem item = (FunctionItem) parent.getAdapter().getItem(position);
                tipCloseAndReturn(item);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without returning an item.
                tipClose();
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The sheet is 95% of the screen width, e.g. 1080 px gives 1026 px, and its height wraps
        // the list.
        params.width = (int) (DisplayUtil.widthPixels * 0.95);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
