/*
 * Full-width bottom single-column picker, titled 重复类型, that chooses a reminder's repeat type. Its
 * options come from the REPEATLIST dictionary in Constant, each turned into a SelectType of label
 * and value. The entry whose value matches the SelectType passed in is pre-selected.
 */
package com.cytalin.unificationxietongmodule.ui.card.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.Constant;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationmanagement.library.customview.OneColumnSelectDialog;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.ui.card.adapter.RemindRepeatTypeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectRemindRepeatTypeDialog extends OneColumnSelectDialog<SelectType> {

    private SelectType selectType;

    public SelectRemindRepeatTypeDialog(Context context, SelectType selectType) {
        super(context, R.layout.select_repeat_type_dialog, "重复类型", Gravity.BOTTOM);
        this.selectType = selectType;
        // The adapter is assigned before initView, which defers to the superclass and then fills
        // this adapter.
        adapter = new RemindRepeatTypeListAdapter(context);
    }

    @Override
    public void initView(View view) {
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
        // The superclass setup runs after the cancel listener is wired and before initData fills
        // the list.
        super.initView(view);
        initData();
    }

    private void initData() {
        adapter.clear();
        List<SelectType> list = new ArrayList<>();
        // Option order follows the iteration order of the dictionary map's values().
        for (DictEntity des : Constant.CardRemindConfigRepeatType.REPEATLIST.values()) {
            list.add(new SelectType(des.getLabel(), des.getValue()));
        }
        adapter.addData(list);
        int selectIndex = -1;
        if (selectType != null) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                // Matching compares label values only. For example, a selection whose value equals
                // the third entry's value gives selectIndex 2; a null selection or no match leaves
                // nothing selected.
                if (adapter.getItem(i).getLabelValue().equals(selectType.getLabelValue())) {
                    selectIndex = i;
                    break;
                }
            }
        }
        if (selectIndex != -1) {
            setSelectItem(selectIndex);
        }
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full screen width, with the height wrapping the content.
        lp.width = DisplayUtil.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return lp;
    }
}
