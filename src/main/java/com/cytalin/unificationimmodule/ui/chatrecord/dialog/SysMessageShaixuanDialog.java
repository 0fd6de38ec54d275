/*
 * Shows a bottom dialog with one wheel column for choosing a system-message filter. The
 * constructor installs the wheel's adapter and loads the logged-in DbUser. initView wires the
 * cancel button and then asks the server for the application list. The callback fills the wheel
 * with three fixed entries followed by the server's applications, then moves the wheel to the
 * entry whose id matches the app passed in.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.application.resonance.AppResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.SysMsgShaixuanAdapter;
import com.cytalin.unificationmanagement.library.customview.OneColumnSelectDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Filter dialog for system messages: all, read, unread or a single application.
 */
public class SysMessageShaixuanDialog extends OneColumnSelectDialog<AppEntity> {

    /**
     * The entry to preselect once the list arrives; null leaves the default selection.
     */
    private AppEntity curApp;
    /**
     * Looked up by the current login name and password. Its business gateway URL is the server
     * used for the application request.
     */
    private DbUser user;

    public SysMessageShaixuanDialog(Context context, AppEntity app) {
        super(context, R.layout.select_sysmsg_shaixuan_dialog, "筛选", Gravity.BOTTOM);
        // The adapter is assigned before initView runs, so the base dialog's setup and the later
        // request both work on this SysMsgShaixuanAdapter.
        adapter = new SysMsgShaixuanAdapter(context);
        this.curApp = app;
        this.user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp()
                        .getLoginName(),
                ImApplication.getAppImp()
                        .getLoginPassword());

    }


    @Override
    public void initView(View view) {
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipClose();
            }
        }, null));

        // The base view setup runs after the cancel listener is attached. The network request
        // starts only once it returns.
        super.initView(view);

        getAllApplication();
    }

    private void getAllApplication() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();

        ApplicationRequestApi.getAllApplicationList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The URL is read from the user each time the request asks for it, not captured
                // when the dialog is built.
                return user.getBusinessGatewayUrl();
            }
        }, header, new RequestListener<AppResponse>() {
            @Override
            public void requestCallBack(AppResponse response) {
                List<AppEntity> apps = new ArrayList<>();
                apps.clear();
                // The adapter is emptied first, so a repeated callback replaces the entries
                // instead of appending a second copy.
                adapter.clear();

                // The fixed entries use ids "-1", "0" and "1" and always sit at indexes 0–2, ahead
                // of any server applications.
                AppEntity allApp = new AppEntity();
                allApp.setApplicationName("全部");
                allApp.setApplicationId("-1");
                apps.add(allApp);

                AppEntity allRead = new AppEntity();
                allRead.setApplicationName("已读");
                allRead.setApplicationId("0");
                apps.add(allRead);

                AppEntity allUnRead = new AppEntity();
                allUnRead.setApplicationName("未读");
                allUnRead.setApplicationId("1");
                apps.add(allUnRead);

                // On a null or invalid response, only the three fixed entries are shown.
                if (response != null && response.isVaild()) {
                    // response.getData() is cast unchecked to a collection of AppEntity.
                    apps.addAll((Collection<AppEntity>) response.getData());
                }
                adapter.addData(apps);

                int selectItemIndex = -1;

                if (curApp != null) {
                    // The loop matches on applicationId and stops at the first match. For example,
                    // a curApp with id "0" selects index 1. If nothing matches, the index stays at
                    // -1 and setSelectItem is not called.
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        AppEntity app = adapter.getItem(i);
                        if (curApp.getApplicationId().equals(app.getApplicationId())) {
                            selectItemIndex = i;
                            break;
                        }
                    }
                }
                if (selectItemIndex != -1) {
                    setSelectItem(selectItemIndex);
                }


            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Full display width and content height, combined with the Gravity.BOTTOM passed to the
        // base constructor, make the dialog span the bottom edge of the screen.
        layoutParams.width = DisplayUtil.widthPixels;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }
}
