/*
 * Pairs a Baidu map PoiInfo with a point type and an optional avatar URL for one map overlay.
 * Location and type are fixed by the constructor, and only the image URL can change later.
 */
package com.cytalin.unificationapilibrary.attendance.entity;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 地图上的一个覆盖物点
 */
public class MyOverLayInfo {
    private PoiInfo poiInfo;//位置
    private String type;//点类型：1 当前选中位置，2 签到记录
    private String imgUrl;//点上显示的头像地址

    public MyOverLayInfo(PoiInfo poiInfo, String type) {
        this.poiInfo = poiInfo;
        this.type = type;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public String getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
