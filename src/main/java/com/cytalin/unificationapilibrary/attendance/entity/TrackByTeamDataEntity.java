/*
 * Holds sign-in records and, for the team view, members who have not signed in, both as lists of
 * the same nested SigninList type. Each record carries text coordinates, a sign-in count and a
 * list of SigninPhoto file IDs.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 签到足迹数据（团队足迹、成员历史签到、成员足迹分布共用）
 */
public class TrackByTeamDataEntity extends BaseEntity {
    public List<SigninList> signinList;//签到记录
    public List<SigninList> noSigninList;//当天未签到的成员（团队足迹）

    /**
     * 一条签到记录
     */
    public static class SigninList extends BaseEntity {
        public String keyId;//签到记录ID
        public String memberId;//成员身份ID
        public String memberName;//成员姓名
        public String memberPhoto;//成员头像
        public String locationName;//地点名称
        public String locationAddr;//地址
        public String locationLat;//纬度
        public String locationLon;//经度
        public String signinDate;//签到日期 yyyy-MM-dd
        public String signinTime;//签到时间
        public String signinCount;//签到次数
        public List<SigninPhoto> signinPhotoList;//签到照片
        /**
         * This is the only primitive field, so it defaults to false unless code sets it.
         */
        public boolean showDateText;//本地：列表中是否显示日期头
    }

    /**
     * 签到照片
     */
    public static class SigninPhoto extends BaseEntity {
        public String fileId;//文件ID
    }
}
