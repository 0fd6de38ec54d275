/*
 * Holds one process-wide instance with three observable maps of unread counts: tasks for the
 * current company, tasks for all companies, and instant messages. Producers and observers reach
 * the same LiveData objects through getInstance, so a value set anywhere reaches every observer of
 * that field.
 */
package com.cytalin.unificationapilibrary.user.livedata;

import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.cytalin.unificationapilibrary.app.ApiApplication;

import java.util.Map;

/**
 * ViewModel全局单例
 * 未读信息的数量 ViewModel
 */

public class NewCountViewModel extends AndroidViewModel {
    //任务 未读信息的数量 （本企业）
    private MutableLiveData<Map<String, String>> currentCompanyTaskCount = new MutableLiveData<>();
    //任务 未读信息的数量 （所有企业）
    private MutableLiveData<Map<String, String>> allCompanyTaskCount = new MutableLiveData<>();
    //即时消息 未读信息的数量
    private MutableLiveData<Map<String, String>> newMsgCount = new MutableLiveData<>();

    /**
     * The constructor is private so the Holder instance is the only one. It reads the Application
     * from ApiApplication, which therefore must be ready before the first getInstance call.
     */
    private NewCountViewModel() {
        super(ApiApplication.getAppImp().getApplication());
    }

    public static NewCountViewModel getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 任务 未读信息的数量 （本企业）
     *
     * @return
     */
    public MutableLiveData<Map<String, String>> getCurrentCompanyTaskCount() {
        return currentCompanyTaskCount;
    }

    /**
     * 任务 未读信息的数量 （所有企业）
     *
     * @return
     */
    public MutableLiveData<Map<String, String>> getAllCompanyTaskCount() {
        return allCompanyTaskCount;
    }

    /**
     * 即时消息 未读信息的数量
     *
     * @return
     */
    public MutableLiveData<Map<String, String>> getNewMsgCount() {
        return newMsgCount;
    }

    /**
     * This nested class is loaded on the first getInstance call, so the instance is created lazily
     * and only once, under the JVM's class-initialisation lock.
     */
    private static class Holder {
        public static final NewCountViewModel INSTANCE = new NewCountViewModel();
    }

}
