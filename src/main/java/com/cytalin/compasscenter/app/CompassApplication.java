/*
 * Sets up the compass module's application hook. On creation it runs the base setup, switches
 * debug logging on and builds one shared image-display option set. That set is kept in a static
 * field and shows the default user avatar drawable when an image fails to load or its URI is
 * empty.
 */
package com.cytalin.compasscenter.app;

import com.cytalin.compasscenter.R;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CompassApplication extends BaseIApplicationImp {

    /**
     * Static so any screen can read it; it stays null until onCreate has run initDisplayImgOption.
     */
    public static DisplayImageOptions userLogoDisplayImgOption;

    @Override
    public void onCreate(BaseApplication baseApplication) {
        super.onCreate(baseApplication);
        // Debug logging is switched on unconditionally, whatever the build.
        LogUtils.DEBUG = true;
        initDisplayImgOption();
    }

    private void initDisplayImgOption() {
        // Starts from the builder the base implementation supplies, so its settings carry over,
        // and overrides only the fail and empty-URI images.
        userLogoDisplayImgOption = getBuilder()
                .showImageOnFail(R.drawable.user_default_avator)
                .showImageForEmptyUri(R.drawable.user_default_avator)
                .build();
    }
}
