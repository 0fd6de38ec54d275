/*
 * On application start, runs the base setup, then points BaseApplication's static config path to a
 * bundled properties file.
 */
package com.cytalin.unificationmain.app;

import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;

public class UnificationManagementAppImp extends BaseIApplicationImp {
    @Override
    public void onCreate(BaseApplication application) {
        super.onCreate(application);
        BaseApplication.config_file_path = "config/schoolstudent_config.properties";
    }
}
