/*
 * Base for the attendance statistics and ranking tab fragments. It holds a tab title, the group or
 * member key, and the statistics type to expand; each constructor sets whichever of these it
 * takes.
 */
package com.cytalin.unificationattendancemodule.ui.daka.fragment;

import android.support.v4.app.Fragment;

/**
 * 考勤统计、排行页签的基类：页签标题、关联的主键（考勤组或成员ID）、默认展开项
 */
public abstract class BaseKaoQinFragment extends Fragment {
    //页签标题
    protected String title = "";
    //考勤组ID或成员ID
    protected String keyid = "";
    //默认展开的统计类型
    protected String index = "";

    /**
     * Fields not passed to a constructor keep "" rather than null.
     */
    public BaseKaoQinFragment(String title) {
        this.title = title;
    }

    public BaseKaoQinFragment(String keyid, String title) {
        this.keyid = keyid;
        this.title = title;
    }

    public BaseKaoQinFragment(String title, String keyid, String index) {
        this.title = title;
        this.keyid = keyid;
        this.index = index;
    }

    /**
     * 页签标题
     */
    public abstract String getTitle();
}
