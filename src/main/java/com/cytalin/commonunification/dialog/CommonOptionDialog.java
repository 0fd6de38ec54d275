/*
 * Bottom-anchored dialog that lists FunctionItem options through CommonBottomOptionListAdapter.
 * The constructor stores the options, and initView loads them into a new adapter, so the list must
 * be given before the view is built. A cancel link and an item tap are the two ways out, and a
 * tapped item is handed to tipCloseAndReturn.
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
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;

import java.util.List;

/**
 * @des 底部操作选项dialog，点选项关闭并返回该FunctionItem
 */
public class CommonOptionDialog extends BaseDialog {
    private List<FunctionItem> optionList;
    private CommonBottomOptionListAdapter optionAdapter;

    public CommonOptionDialog(Context context, List<FunctionItem> optionList) {
        super(context, R.layout.common_bottom_option_list_layout,
                R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, true);
        this.optionList = optionList;
    }

    @Override
    public void initView(View view) {
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        ListView listview_option = view.findViewById(R.id.listview_option);
        optionAdapter = new CommonBottomOptionListAdapter(mContext);
        listview_option.setAdapter(optionAdapter);
        // Clearing first means the adapter shows exactly optionList, even if this method runs more
        // than once.
        optionAdapter.clear();
        optionAdapter.addData(optionList);

        // The cancel handler is wrapped in ClickProxy with the value 500 and a null last argument.
        tv_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
        listview_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter the ListView reports, so the position lines up
                // with what was tapped.
                FunctionItem functionItem = (FunctionItem) parent.getAdapter().getItem(position);
                // A null item is ignored, and the dialog stays open.
                if (functionItem != null) {
                    tipCloseAndReturn(functionItem);
                }
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 95% of the screen width: on a 1080-pixel-wide display this is (int) 1026.0 = 1026
        // pixels.
        params.width = (int) (DisplayUtil.widthPixels * 0.95);
        // The height follows the content, so a short option list gives a short dialog.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
