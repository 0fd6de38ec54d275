/*
 * Sets up the module's application hook. On creation it runs the base setup, turns on debug
 * logging, and then builds three image display option sets. Those sets are held in public static
 * fields for screens to read. The fields stay null until onCreate runs, so screens such as the
 * home screen's avatar loading rely on this having happened first.
 */
package com.cytalin.unificationappmodule.app;

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UnificationAppModuleApplication extends BaseIApplicationImp {
    @Override
    public void onCreate(BaseApplication application) {
        super.onCreate(application);
        // Debug logging is switched on unconditionally on every start.
        LogUtils.DEBUG = true;
        initDisplayImgOption();
    }

    public static DisplayImageOptions userLogoDisplayImgOption;
    public static DisplayImageOptions appLogoDisplayImgOption;
    public static DisplayImageOptions appHomeDisplayImgOption;

    /**
     * Each option set starts from getBuilder() and differs only in the fallback drawable, which is
     * shown both when loading fails and when the URI is empty. User avatars, app icons and home
     * business icons each get their own fallback.
     */
    private void initDisplayImgOption() {
        userLogoDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.user_default_avator) // 加载失败显示的图片
                .showImageForEmptyUri(R.drawable.user_default_avator)
                .build();

        appLogoDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.app_icon_default) // 加载失败显示的图片
                .showImageForEmptyUri(R.drawable.app_icon_default)
                .build();

        appHomeDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.business_icon_default) // 加载失败显示的图片
                .showImageForEmptyUri(R.drawable.business_icon_default)
                .build();
    }

}
