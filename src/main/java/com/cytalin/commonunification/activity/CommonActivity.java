/*
 * Base activity for business screens: onCreate loads the stored user matching the application's
 * current login name and password into the protected user field, then binds views against the
 * window's decor view, and onDestroy removes extra data kept under the running class's simple
 * name.
 */
package com.cytalin.commonunification.activity;

import android.os.Bundle;

import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.utils.ViewBindUtil;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

public class CommonActivity extends BaseActivity{


    protected DbUser user;//业务基类user

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that call super.onCreate first can read user once that call returns.
        user = DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());
        ViewBindUtil.bindViews(this, getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExtraDataUtil.getInstance().removeAll(this.getClass().getSimpleName());
    }

}
