/*
 * Sets up this module when the host application is created: it turns on debug logging and builds a
 * shared image option that shows the default avatar drawable when a load fails or the URI is
 * empty.
 */
package com.cytalin.modulebridgelibrary.app;

import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ModuleBridgeAppImp extends BaseIApplicationImp {

	/**
	 * Assigned in onCreate, so it stays null until the application has been created.
	 */
	public static DisplayImageOptions userLogoDisplayImgOption;

	@Override
	public void onCreate(BaseApplication application) {
		super.onCreate(application);
		LogUtils.DEBUG = true;
		initDisplayImgOption();
	}

	private void initDisplayImgOption() {
		userLogoDisplayImgOption = getBuilder().showImageOnFail(R.drawable.user_default_avator)
						.showImageForEmptyUri(R.drawable.user_default_avator).build();
	}
}
