/*
 * Holds one enterprise, organization and post name triple for a user's place in an enterprise. All
 * three are display strings with no ids, so this entity cannot be used to look up the enterprise
 * or organization; getters pass their fields through StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 用户所在企业组织
 */
public class ImUserOrganEntity extends BaseEntity {
    //企业名称
    private String enterpriseName;
    //组织名称
    private String organName;
    //岗位名称
    private String postName;

    public String getEnterpriseName() {
        return StringUtils.nullToString(enterpriseName);
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getOrganName() {
        return StringUtils.nullToString(organName);
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getPostName() {
        return StringUtils.nullToString(postName);
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }
}
