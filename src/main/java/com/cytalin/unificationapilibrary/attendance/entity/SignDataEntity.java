/*
 * Holds the server time and the day's field sign-in records. Each nested OutsideInfoList record
 * keeps its address, latitude and longitude as separate text fields, along with remarks, the
 * member's photo and a list of OutsideAttachment photo files.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;

/**
 * 外勤签到首页数据：服务器时间和当天的签到记录
 */
public class SignDataEntity extends BaseEntity {
    public String systemTime;//服务器时间 yyyy-MM-dd HH:mm:ss
    public List<OutsideInfoList> signinList;//签到记录

    /**
     * 一条外勤签到记录
     */
    public static class OutsideInfoList extends BaseEntity {
        public String signinTime;//签到时间
        public String locationAddr;//签到地址
        public String locationLat;//纬度
        public String locationLon;//经度
        public String memberPhoto;//签到人头像
        public String remarks;//备注
        public List<OutsideAttachment> signinPhotoList;//签到照片
    }
}
