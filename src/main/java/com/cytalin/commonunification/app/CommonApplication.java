/*
 * Module start-up hook called with the host BaseApplication. It runs the parent's setup, enables
 * debug logging, and then builds the shared image options for user avatars.
 */
package com.cytalin.commonunification.app;

import com.cytalin.commonunification.R;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * @描述: 公共模块程序入口
 */
public class CommonApplication extends BaseIApplicationImp {

    /**
     * Null until onCreate has run, so anything reading it must run after module start-up.
     */
    public static DisplayImageOptions userLogoDisplayImgOption;//用户logo图片显示配置

    @Override
    public void onCreate(BaseApplication baseApplication) {
        // The parent's setup runs first, before the options below are built with getBuilder().
        super.onCreate(baseApplication);
        //开启或关闭log
        LogUtils.DEBUG = true;
        initDisplayImgOption();
    }

    private void initDisplayImgOption() {
        // A failed load or an empty URI both fall back to the default avatar drawable.
        userLogoDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.user_default_avator)
                .showImageForEmptyUri(R.drawable.user_default_avator)
                .build();
    }
}
