/*
 * When the application is created, this module turns on debug logging and builds two shared image
 * display options from the base builder. User avatars fall back to a default avatar drawable, and
 * app logos to a default app icon; each fallback is used both when loading fails and when the URI
 * is empty. The options are static fields that other code reads after onCreate has run.
 */
package com.cytalin.unification.usermanagement.app;

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UnificationUserManagementApp extends BaseIApplicationImp {
    public static DisplayImageOptions userLogoDisplayImgOption;
    public static DisplayImageOptions appLogoDisplayImgOption;
    //application入口
    @Override
    public void onCreate(BaseApplication application) {
        super.onCreate(application);
        LogUtils.DEBUG = true;

        initDisplayImgOption();
    }

    /**
     * Each call to getBuilder starts its own chain, so the two options are built separately.
     */
    private void initDisplayImgOption() {
        userLogoDisplayImgOption=this.getBuilder()
                .showImageOnFail(R.drawable.user_default_avator)
                .showImageForEmptyUri(R.drawable.user_default_avator)
                .build();

        appLogoDisplayImgOption=this.getBuilder()
                .showImageOnFail(R.drawable.app_icon_default)
                .showImageForEmptyUri(R.drawable.app_icon_default)
                .build();
    }


}
