/*
 * Sets up the attendance module when the app starts. It turns on logging and builds two shared
 * image display settings, one for user avatars and one for general images. Each setting shows its
 * own placeholder drawable when a load fails or the image address is empty.
 */
package com.cytalin.unificationattendancemodule.app;

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * @描述: 考勤模块程序入口
 */
public class AttendanceApplication extends BaseIApplicationImp {

    /**
     * Static and null until onCreate runs, so any image code that reads these fields depends on
     * that order.
     */
    public static DisplayImageOptions userLogoDisplayImgOption;//用户头像显示配置
    public static DisplayImageOptions imgDisplayImgOption;//图片显示配置

    @Override
    public void onCreate(BaseApplication baseApplication) {
        super.onCreate(baseApplication);
        //开启或关闭log
        LogUtils.DEBUG = true;
        initDisplayImgOption();
    }

    private void initDisplayImgOption() {
        userLogoDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.user_default_avator)
                .showImageForEmptyUri(R.drawable.user_default_avator)
                .build();
        imgDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.unification_resource_module_signin_local_gallry)
                .showImageForEmptyUri(R.drawable.unification_resource_module_signin_local_gallry)
                .build();
    }
}
