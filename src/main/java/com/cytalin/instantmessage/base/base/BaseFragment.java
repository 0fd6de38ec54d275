/*
 * getBaseActivity casts the host: null when detached, ClassCastException when the host is not a
 * BaseActivity.
 */
package com.cytalin.instantmessage.base.base;

import android.support.v4.app.Fragment;

/**
 * Fragment基类（support库），由BaseActivity的getSupportFragmentManager管理
 */
public class BaseFragment extends Fragment {

    /**
     * 所在的Activity（须为BaseActivity）
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
