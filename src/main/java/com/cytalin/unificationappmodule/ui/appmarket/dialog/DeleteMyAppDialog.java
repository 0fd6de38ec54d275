/*
 * A confirmation dialog for removing one app, identified by appId, from the user's app list.
 * Cancel just closes it. OK sends a delete request carrying the id to the user's business gateway.
 * When the callback arrives, the dialog closes and hands the response back through
 * tipCloseAndReturn.
 */
package com.cytalin.unificationappmodule.ui.appmarket.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class DeleteMyAppDialog extends BaseDialog {
    private DbUser user;
    private String appId;

    public DeleteMyAppDialog(Context context, String appId) {
        // Centered dialog built from the delete_myapp layout with the gray background style.
        super(context, R.layout.delete_myapp, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, false);
        this.appId = appId;
        // The user is fetched here, so the gateway URL is available by the time OK is tapped.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public void initView(View v) {
        TextView tv_cancel = (TextView) v.findViewById(R.id.cancle);
        TextView tv_ok = (TextView) v.findViewById(R.id.ok);
        tv_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipClose();
            }
        }, null));
        // OK does not close the dialog itself. It stays open until the request callback calls
        // success.
        tv_ok.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMyApp();
            }
        }, null));

    }

    /**
     * 执行删除操作
     */
    private void deleteMyApp() {
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        // The request carries a single "id" entry. LinkedMap keeps insertion order.
        Map params = new LinkedMap();
        params.put("id", appId);
        ApplicationRequestApi.delAppFromMyAppList(new ConfigServer() {
            // The server URL is read from the user when the request asks for it, not copied when
            // the dialog is built.
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // The response goes back whatever its contents, so the caller must check it for
                // success or failure.
                success(response);
            }
        });
    }

    private void success(BaseResponse response) {
        tipCloseAndReturn(response);
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog is 70% of the screen width, e.g. 1080 px gives 756 px, and its height wraps
        // the content.
        params.width = (int) (DisplayUtil.widthPixels * 0.7);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
