/*
 * Pairs a name with a phone number for one entry in ShequContactDataEntity's list; both are kept
 * as plain strings, and each getter passes its field through StringUtils.nullToString before
 * returning it.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 社区通讯录条目
 */
public class ShequContactEntity extends BaseEntity {
    //名称
    private String addressName;
    //电话
    private String phoneNum;

    public String getAddressName() {
        return StringUtils.nullToString(addressName);
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getPhoneNum() {
        return StringUtils.nullToString(phoneNum);
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
