/*
 * Carries one enterprise name and registry code pair, the data type of RegistDataResponse. Each
 * getter returns its field run through StringUtils.nullToString rather than the raw value, so
 * callers read whatever that helper yields for a field that was never set.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 新注册企业信息
 */
public class RegistDataEntity extends BaseEntity {
    //企业名称
    private String enterpriseName;
    //企业注册码
    private String registryCode;

    public String getEnterpriseName() {
        return StringUtils.nullToString(enterpriseName);
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getRegistryCode() {
        return StringUtils.nullToString(registryCode);
    }

    public void setRegistryCode(String registryCode) {
        this.registryCode = registryCode;
    }
}
