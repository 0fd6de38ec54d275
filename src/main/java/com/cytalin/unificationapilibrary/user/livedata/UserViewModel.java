/*
 * Shares one observable holder for the logged-in user's DbUser across the app through a lazily
 * created singleton. Every observer of getUserLiveData therefore sees the same values, and
 * ApiApplication must be ready before the first getInstance call.
 */
package com.cytalin.unificationapilibrary.user.livedata;

import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

/**
 * ViewModel全局单例
 * 用户个人信息 ViewModel
 */

public class UserViewModel extends AndroidViewModel {

    private MutableLiveData<DbUser> userLiveData = new MutableLiveData<>();

    private UserViewModel() {
        super(ApiApplication.getAppImp().getApplication());
    }

    public static UserViewModel getInstance() {
        return Holder.INSTANCE;
    }

    public MutableLiveData<DbUser> getUserLiveData() {
        return userLiveData;
    }

    private static class Holder {
        public static final UserViewModel INSTANCE = new UserViewModel();
    }

}
