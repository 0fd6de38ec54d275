/*
 * Module entry hook: when the application is created, it runs the base setup, turns on debug
 * logging and builds four shared image-display options. The options live in public static fields,
 * so they are null until onCreate() has run.
 */
package com.cytalin.unificationxietongmodule.app;

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;
import com.cytalin.unificationxietongmodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * @描述: 协同模块程序入口
 */

public class XietongApplication extends BaseIApplicationImp {

    public static DisplayImageOptions userLogoDisplayImgOption;
    public static DisplayImageOptions boardImgDisplayImgOption;
    public static DisplayImageOptions cardImgDisplayImgOption;
    public static DisplayImageOptions imgDisplayImgOption;


    @Override
    public void onCreate(BaseApplication iApplication) {
        super.onCreate(iApplication);
        //开启或关闭log
        LogUtils.DEBUG = true;
        initDisplayImgOption();

    }

    private void initDisplayImgOption() {
        // Each option shows the same drawable for a failed load and for an empty URI, on top of
        // whatever settings getBuilder() supplies.
        userLogoDisplayImgOption = getBuilder().showImageOnFail(R.drawable.user_default_avator).showImageForEmptyUri(R.drawable.user_default_avator).build();
        boardImgDisplayImgOption = getBuilder().showImageOnFail(R.drawable.unification_xietong_module_board_default)
                .showImageForEmptyUri(R.drawable.unification_xietong_module_board_default).build();
        // Card images and general images share one fallback drawable but are kept as separate
        // option objects.
        cardImgDisplayImgOption = getBuilder().showImageOnFail(R.drawable.unification_resource_module_signin_local_gallry)
                .showImageForEmptyUri(R.drawable.unification_resource_module_signin_local_gallry).build();
        imgDisplayImgOption = getBuilder().showImageOnFail(R.drawable.unification_resource_module_signin_local_gallry).showImageForEmptyUri(R.drawable.unification_resource_module_signin_local_gallry).build();
    }
}
