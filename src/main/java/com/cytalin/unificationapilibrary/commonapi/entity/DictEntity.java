/*
 * Holds one dictionary item as a value, a label and a description. The same shape is reused for
 * enterprise search results, with enterprise ID and name, organization name, gateway address and
 * join type. Every string getter passes its field through StringUtils.nullToString. The selected
 * flag is a plain boolean, false until set, so a list of items can carry a user's choice alongside
 * the data.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 数据字典项，也用于企业(街道、社区)查询结果
 */
public class DictEntity extends BaseEntity {
    //字典值
    private String value;
    //字典名称
    private String label;
    //描述
    private String desc;
    //企业Id
    private String enterpriseId;
    //企业名称
    private String enterpriseName;
    //组织名称
    private String organName;
    //企业业务网关
    private String domainGatewayUrl;
    //加入方式
    private String userJoinType;
    //是否选中
    private boolean selected;

    /**
     * Value and label are separate strings, so a picker can show one while passing the other on.
     */
    public String getValue() {
        return StringUtils.nullToString(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return StringUtils.nullToString(label);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDesc() {
        return StringUtils.nullToString(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEnterpriseId() {
        return StringUtils.nullToString(enterpriseId);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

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

    public String getDomainGatewayUrl() {
        return StringUtils.nullToString(domainGatewayUrl);
    }

    /**
     * Stored exactly as given; nothing here checks that it forms a valid address.
     */
    public void setDomainGatewayUrl(String domainGatewayUrl) {
        this.domainGatewayUrl = domainGatewayUrl;
    }

    public String getUserJoinType() {
        return StringUtils.nullToString(userJoinType);
    }

    public void setUserJoinType(String userJoinType) {
        this.userJoinType = userJoinType;
    }

    /**
     * View state rather than server data; it is false on every new instance until a setter changes
     * it.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
