/*
 * Carries a file's content from the common file API as one Base64 string. This class does not
 * decode it, and the getter passes the text through StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 公共获取文件接口返回的文件内容
 */
public class FileDataEntity extends BaseEntity {
    //文件内容(Base64)
    private String data;

    public String getData() {
        return StringUtils.nullToString(data);
    }

    public void setData(String data) {
        this.data = data;
    }
}
