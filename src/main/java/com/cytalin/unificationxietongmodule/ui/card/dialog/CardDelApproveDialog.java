/*
 * Bottom dialog that confirms approval of a card deletion. The caller supplies a map holding the
 * approval id. The approve button sends it to cardDelApprove through the signed-in user's gateway
 * URL, and onupdate handles the reply; cancel just closes. The user record is looked up in the
 * constructor, so it exists before any click can start the request.
 */
package com.cytalin.unificationxietongmodule.ui.card.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class CardDelApproveDialog extends BaseDialog {

    private TextView tv_del_approve, tv_cancel;

    /**
     * Only its "approvalId" entry is read. The constructor takes a raw Map, so the String types
     * are not checked when it is assigned.
     */
    private Map<String, String> approveMap;
    private DbUser user;

    public CardDelApproveDialog(Context context, Map approveMap) {
        super(context, R.layout.card_del_approve_layout, R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, true);

        this.approveMap = approveMap;
        // The user is found by the stored login name and password; getServerUrl below dereferences
        // it.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    }

    @Override
    public void initView(View view) {
        tv_del_approve = (TextView) view.findViewById(R.id.tv_del_approve);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        setListener();
    }

    private void setListener() {
        // Cancel closes without a request or an event.
        tv_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));

        // Approving sends the request at once; the dialog stays open until the callback reaches
        // onupdate.
        tv_del_approve.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardDelApprove();
            }
        }, null));
    }


    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Spans the whole screen width with content height, matching the bottom gravity.
        params.width = DisplayUtil.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    private void cardDelApprove() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // The incoming key is "approvalId" but the request field is "approveId". If the key is
        // missing, get returns null and that null is what gets put.
        params.put("approveId", approveMap.get("approvalId"));
        // Unlike the JSON-body requests, this call takes the params map directly along with the
        // header map.
        CardRequestApi.cardDelApprove(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                onupdate(response);
            }
        });
    }

    /**
     * Always closes. update_cardinfo is posted only for a valid response, and an invalid one shows
     * the server's message.
     */
    private void onupdate(BaseResponse response) {
        if (response != null) {
            if (response.isVaild()) {
                EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
            } else {
                ToastUtil.showToast(mContext, response.getMessage());
            }
        }
        tipClose();
    }

}
