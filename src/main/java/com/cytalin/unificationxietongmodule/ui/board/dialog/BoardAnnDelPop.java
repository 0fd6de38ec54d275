/*
 * Shows a small pop-up with a delete entry for one announcement (BoardAnn). The constructor
 * inflates the layout through BasePopWindow, keeps the announcement, then wires the click handler.
 * setLayoutParam fixes the window's size and touch behaviour.
 */
package com.cytalin.unificationxietongmodule.ui.board.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.unificationapilibrary.board.entity.BoardAnn;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.Map;

public class BoardAnnDelPop extends BasePopWindow {

    private TextView tv_board_ann_del;
    private BoardAnn ann;

    public BoardAnnDelPop(Context mContext, BoardAnn ann) {
        super(mContext, R.layout.unification_xietong_module_board_ann_del_layout);
        this.ann = ann;
        // setListener dereferences tv_board_ann_del, which only initView assigns, so it has to run
        // after super(...) has inflated the layout.
        setListener();
    }

    @Override
    public void initView(View view) {
        tv_board_ann_del = (TextView) view.findViewById(R.id.tv_board_ann_del);
    }

    private void setListener() {
        //删除公告
        tv_board_ann_del.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delBoardAnn();
            }
        }, null));
    }

    /**
     * 删除公告
     */
    private void delBoardAnn() {
        //获取参数Map
        Map<String, String> params = XietongApplication.getAppImp().getParams();
        params.put("annoId", ann.getKeyId());
    }

    @Override
    public void setLayoutParam() {
        // Width comes from the DIMEN_160DP resource as a whole-pixel offset, while height follows
        // the content.
        setWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.DIMEN_160DP));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体外部是否可点击
        setOutsideTouchable(true);
        setFocusable(true);
        // A transparent drawable is set so the window itself draws nothing visible behind the
        // layout.
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unification_resource_module_TRANSPARENT));
    }
}
