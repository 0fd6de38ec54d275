/*
 * Models one phone contact as a real name, a mobile number and a sort-letter index. Each getter
 * passes its field through StringUtils.nullToString instead of returning it directly, while each
 * setter stores the given value unchanged.
 */
package com.cytalin.unificationapilibrary.mobileapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

public class MobileContactEntity extends BaseEntity {
    private String realName;
    private String mobile;
    /**
     * 索引
     */
    private String sortLetters;

    public String getRealName() {
        return StringUtils.nullToString(realName);
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return StringUtils.nullToString(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSortLetters() {
        return StringUtils.nullToString(sortLetters);
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
