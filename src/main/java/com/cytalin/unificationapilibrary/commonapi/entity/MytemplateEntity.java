/*
 * Describes one home-page template the user can pick: its id, name, description and default flag,
 * plus the company and post it belongs to. Every getter passes its field through
 * StringUtils.nullToString, and setters store values as given.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * @description: 首页模板列表entity
 */
public class MytemplateEntity extends BaseEntity {
    //是否为默认
    private String defaultFlag;
    //企业id
    private String enterpriseId;
    //模板描述
    private String templateDesc;
    //模板id
    private String templateId;
    //模板名称
    private String templateName;
    //岗位ID
    private  String userPostId;
    //岗位名称
    private  String userPostName;

    /**
     * defaultFlag is a String rather than a boolean. Callers find the default template by
     * comparing it to the server's text value.
     */
    public String getDefaultFlag() {
        return StringUtils.nullToString(defaultFlag);
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getEnterpriseId() {
        return StringUtils.nullToString(enterpriseId);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getTemplateDesc() {
        return StringUtils.nullToString(templateDesc);
    }

    public void setTemplateDesc(String templateDesc) {
        this.templateDesc = templateDesc;
    }

    /**
     * templateId is the value a caller reads from each item to tell templates apart.
     */
    public String getTemplateId() {
        return StringUtils.nullToString(templateId);
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return StringUtils.nullToString(templateName);
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * userPostId and userPostName tie the template to a post, and they are set and read
     * independently.
     */
    public String getUserPostId() {
        return StringUtils.nullToString(userPostId);
    }

    public void setUserPostId(String userPostId) {
        this.userPostId = userPostId;
    }

    public String getUserPostName() {
        return StringUtils.nullToString(userPostName);
    }

    public void setUserPostName(String userPostName) {
        this.userPostName = userPostName;
    }
}
