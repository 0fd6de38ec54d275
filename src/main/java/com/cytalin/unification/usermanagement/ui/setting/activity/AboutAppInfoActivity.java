/*
 * Shows the app's name, current version and logo, plus links to the service agreement and privacy
 * policy, which open UserAgreementActivity with a URL and title. The "about us" and version-check
 * entries are wired only when their views exist. A version check sends the platform and app key,
 * shows a loading dialog, and on reply hides the dialog. It then compares the local version name
 * with the server's release version. The update dialog opens only when the local version is lower;
 * every other outcome, including a null, invalid or empty reply, shows the "already latest" toast.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.activity.CommonActivity;
import com.cytalin.commonunification.dialog.UpdateAppDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.ResourceUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationroot.app.BaseApplication;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 关于应用
 */

public class AboutAppInfoActivity extends CommonActivity {
    /**
     * These two fields are never assigned here, so they stay null and the listeners guarded below
     * are never attached.
     */
    private NewTitleView newtitleview_about_app;
    private NewTitleView newtitleview_about_check_version;

    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.about_app_layout);
        super.onCreate(savedInstanceState);
        setActionbarHeight(R.id.linear_actionbar_root);

        initView();
        setListener();
    }


    private void initView() {
        setActionBarTitle("关于" + UnificationUserManagementApp.getAppImp().getApplicationName(), R.id.title);
        ImageView iv_app_logo = (ImageView) this.findViewById(R.id.iv_app_logo);
        TextView tv_app_name = (TextView) this.findViewById(R.id.tv_app_name);
        TextView tv_app_current_ver = (TextView) this.findViewById(R.id.tv_app_current_ver);
        // The logo drawable is found by the name stored under "app_logo" in the configuration
        // file.
        iv_app_logo.setImageResource(ResourceUtil.getResourceIdByName(R.drawable.class,PropertiesUtil.readData(this, "app_logo", BaseApplication.config_file_path)));
        tv_app_current_ver.setText("Version " + UnificationUserManagementApp.getAppImp().getVersionName());
        tv_app_name.setText(UnificationUserManagementApp.getAppImp().getApplicationName());
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 这两个视图未在本页初始化，为空时跳过
        if (newtitleview_about_app != null) {
            newtitleview_about_app.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关于我们
                    Intent intent = StartActivityTools.getActivityIntent(AboutAppInfoActivity.this, "MyWebViewActivity");
                    intent.putExtra("url", "file:///android_asset/html/about1.html");
                    intent.putExtra("showNativeActionbar", "1");
                    intent.putExtra("tokenFlag", "1");
                    intent.putExtra("nativeTitle", "关于我们");
                    intent.putExtra("supportZoom", true);
                    startActivity(intent);
                }
            }, null));
        }

        if (newtitleview_about_check_version != null) {
            newtitleview_about_check_version.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //检测当前新版本
                    checkAppVersion();
                }
            }, null));
        }
        //用户服务协议
        findViewById(R.id.tv_xieyi).setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(AboutAppInfoActivity.this, "UserAgreementActivity");
                intent.putExtra("url", "https://www.company.example/agreement.html");

                intent.putExtra("nativeTitle", "服务协议");
                startActivity(intent);
            }
        }, null));
        //隐私政策
        findViewById(R.id.tv_zhengce).setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(AboutAppInfoActivity.this, "UserAgreementActivity");
                intent.putExtra("url", "https://www.company.example/privacy.html");
                intent.putExtra("nativeTitle", "隐私政策");
                startActivity(intent);
            }
        }, null));
    }

    /**
     * 检测app版本信息
     */
    private void checkAppVersion() {
        // params goes out empty; only param carries the platform "ANDROID" and the current app
        // key.
        LinkedMap params = new LinkedMap();
        Map param = new LinkedMap();
        param.put("mobileType", "ANDROID");
        param.put("appKey", UnificationUserManagementApp.getAppImp().getCurrentAppKey());

        UIHelper.showDialogForLoading(AboutAppInfoActivity.this, "正在检查新版本...", false);

        //接口请求
        RegisterRequestApi.checkAppVersion(params, param, new RequestListener<BaseResponse<Map<String, Object>, String>>(){
            @Override
            public void requestCallBack(BaseResponse<Map<String, Object>, String> response) {
                // The loading dialog is hidden first, so it closes on every reply, including a
                // null one.
                UIHelper.hideDialogForLoading();
                if(response!=null){
                    if(response.isVaild()){
                        Map<String, Object> dataMap = response.getData();
                        if(dataMap!=null){
                            String existVersion = UnificationUserManagementApp.getAppImp().getVersionName();
                            String releaseVersion = StringUtils.nullToString(dataMap.get("releaseVersion"));
                            // If either version string is blank, no comparison is made and the app
                            // is reported as up to date.
                            if(StringUtils.isBlank(releaseVersion)||StringUtils.isBlank(existVersion)){
                                ToastUtil.showToast(AboutAppInfoActivity.this,"已是最新版本");
                                return;
                            }
                            // Versions are compared part by part, numerically where both parts
                            // are numbers. For example, "1.9.0" against "1.10.0" gives a negative
                            // result and shows the update dialog.
                            if(UnificationUserManagementApp.compareVersion(existVersion, releaseVersion)<0){
                                //需更新 弹出框
                                double releaseFileSize=(Double)dataMap.get("releaseFileSize");
                                // releaseFileSize must be present as a Double, since it is cast
                                // and unboxed in the line above. The dialog gets the release file
                                // id and that size, and its callback does nothing.
                                new UpdateAppDialog(AboutAppInfoActivity.this,StringUtils.nullToString(dataMap.get("releaseFileId")),releaseFileSize).tipShow(new BaseDialog.TipCallBack() {
                                    @Override
                                    public void tipCallBack(Object data) {
                                        //更新后回调
                                    }
                                });
                            }else{
                                ToastUtil.showToast(AboutAppInfoActivity.this,"已是最新版本");
                            }
                        }else{
                            ToastUtil.showToast(AboutAppInfoActivity.this,"已是最新版本");
                        }
                    }else{
                        // An invalid response is treated like "no update", so the user sees the
                        // same toast as when already current.
                        ToastUtil.showToast(AboutAppInfoActivity.this,"已是最新版本");
                    }
                }else{
                    ToastUtil.showToast(AboutAppInfoActivity.this,"已是最新版本");
                }
            }
        });
    }
}
