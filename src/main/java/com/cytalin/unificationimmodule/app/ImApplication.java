/*
 * Sets up the IM module when the application starts. After the base setup, onCreate turns debug
 * logging on, builds three shared ImageLoader display options, and loads the audio converter
 * library asynchronously. The static options stay null until onCreate has run, so views using them
 * depend on this call happening first.
 */
package com.cytalin.unificationimmodule.app;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImApplication extends BaseIApplicationImp {
    /**
     * These three options are assigned in initDisplayImgOption and differ only in the drawable
     * shown on load failure or an empty URI.
     */
    public static DisplayImageOptions userLogoDisplayImgOption;//用户logo图片显示配置
    public static DisplayImageOptions appLogoDisplayImgOption;//应用logo图片显示配置
    public static DisplayImageOptions imgDisplayImgOption;//图片资源显示配置

    public void onCreate(BaseApplication baseApplication) {
        super.onCreate(baseApplication);
        // Debug logging is switched on unconditionally at every start.
        LogUtils.DEBUG = true;
        initDisplayImgOption();

        // A load failure is only printed; nothing is retried or reported to the caller.
        AndroidAudioConverter.load(baseApplication, new ILoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 初始化图片显示配置
     */
    private void initDisplayImgOption() {
        //用户头像显示配置
        userLogoDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.user_default_avator)
                .showImageForEmptyUri(R.drawable.user_default_avator)
                .build();

        //图床图片显示配置
        imgDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.unification_resource_module_signin_local_gallry)
                .showImageForEmptyUri(R.drawable.unification_resource_module_signin_local_gallry)
                .build();
        //应用图标显示配置
        appLogoDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.app_icon_default)
                .showImageForEmptyUri(R.drawable.app_icon_default)
                .build();
    }

}
