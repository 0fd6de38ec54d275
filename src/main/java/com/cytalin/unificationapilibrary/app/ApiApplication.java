/*
 * Starts the API library by reading the "host_server" entry from the config file into the static
 * COMMON_BASE_URL, then calling each module's HTTP config initializer one after another. The read
 * comes before the initializers because ApplicationHttpConfig.initAppHttp reads COMMON_BASE_URL.
 * getRegistryServerUrl hands the stored value to other code.
 */
package com.cytalin.unificationapilibrary.app;

import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.unificationapilibrary.application.config.ApplicationHttpConfig;
import com.cytalin.unificationapilibrary.approval.config.ApprovalHttpConfig;
import com.cytalin.unificationapilibrary.attendance.config.AttendanceHttpConfig;
import com.cytalin.unificationapilibrary.board.config.BoardHttpConfig;
import com.cytalin.unificationapilibrary.card.config.CardHttpConfig;
import com.cytalin.unificationapilibrary.commonapi.config.CommonHttpConfig;
import com.cytalin.unificationapilibrary.compass.config.CompassHttpConfig;
import com.cytalin.unificationapilibrary.im.chat.config.ImChatHttpConfig;
import com.cytalin.unificationapilibrary.im.contact.config.ImContactHttpConfig;
import com.cytalin.unificationapilibrary.im.group.config.ImGroupHttpConfig;
import com.cytalin.unificationapilibrary.im.organ.config.ImOrganHttpConfig;
import com.cytalin.unificationapilibrary.im.record.config.ImHttpConfig;
import com.cytalin.unificationapilibrary.register.config.RegisterHttpConfig;
import com.cytalin.unificationroot.app.BaseApplication;
import com.cytalin.unificationroot.app.BaseIApplicationImp;

public class ApiApplication extends BaseIApplicationImp {
    /**
     * Stays null until onCreate has run, so readers that run earlier see null.
     */
    public static String COMMON_BASE_URL;

    @Override
    public void onCreate(BaseApplication application) {
        // The base class's startup runs first, before the config file is read and the module paths
        // are built.
        super.onCreate(application);
        // This must be assigned before the initializer calls below, since initAppHttp reads it.
        COMMON_BASE_URL= PropertiesUtil.readData(application, "host_server", BaseApplication.config_file_path);
        ApplicationHttpConfig.initAppHttp();
        BoardHttpConfig.initBoardHttpConfig();
        CardHttpConfig.initCardHttpConfig();
        ImHttpConfig.initImHttp();
        ImChatHttpConfig.initImHttp();
        ImContactHttpConfig.initImHttp();
        ImOrganHttpConfig.initImHttp();
        ImGroupHttpConfig.initImHttp();
        CompassHttpConfig.initCompassHttp();
        AttendanceHttpConfig.initAttendanceHttp();
        CommonHttpConfig.initCommonHttpConfig();
        ApprovalHttpConfig.initApprovalHttp();
        RegisterHttpConfig.initRegisterHttpConfig();

    }

    /**
     * 注册服务
     */
    public static String getRegistryServerUrl() {
        // Returns null if it is called before onCreate has filled the field.
        return COMMON_BASE_URL;
    }
}
