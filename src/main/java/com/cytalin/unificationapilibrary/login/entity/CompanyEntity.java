/*
 * Describes one enterprise the user has joined, as an ORMLite-persisted row where each
 * @DatabaseField member is a column and keyId is the id column. The getters for the enterprise,
 * organization, identity and gateway fields pass their values through StringUtils.nullToString.
 * The getters for keyId, userId and the two certification fields return the stored values
 * unchanged, so those four may be null. taskCount is a plain int column that starts at 0 until it
 * is set.
 */
package com.cytalin.unificationapilibrary.login.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

@DatabaseTable
public class CompanyEntity extends BaseEntity {
    /**
     * id = true makes keyId the primary key, so ORMLite lookups, updates and deletes by id go
     * through it, and no two companies may share a keyId.
     */
    @DatabaseField(id = true)
    private String keyId;
    @DatabaseField
    private String enterpriseId;//企业Id
    @DatabaseField
    private String businessDomainGateway;   //业务域名网关，用于拼接保存域名，如：https://oa.example/view
    @DatabaseField
    private String organId;//企业组织架构Id
    @DatabaseField
    private String organName;//企业架构名称
    @DatabaseField
    private String enterpriseName;//企业名称
    @DatabaseField
    private String userId;  //加入企业成功后的用户id
    @DatabaseField
    private String identityId;//身份Id
    @DatabaseField
    private String identityPhoto;//身份头像
    @DatabaseField
    private String identityName;//身份名称

    /**
     * Defaults to 0 for a new object. Because it is a primitive, it is never null when read or
     * stored.
     */
    @DatabaseField
    private int taskCount = 0;

    @DatabaseField
    private String certificationStatus;       //实名认证状态
    @DatabaseField
    private String certificationType;         //实名认证类型

    /**
     * Returns the raw key, unlike most getters here, so a company whose key was never set yields
     * null.
     */
    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getEnterpriseId() {
        return StringUtils.nullToString(enterpriseId);
    }//企业Id

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }//企业Id

    public String getEnterpriseName() {
        return StringUtils.nullToString(enterpriseName);
    }//企业名称

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }//企业名称

    public String getIdentityId() {
        return StringUtils.nullToString(identityId);
    }//身份Id

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }//身份Id

    public String getIdentityName() {
        return StringUtils.nullToString(identityName);
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getIdentityPhoto() {
        return StringUtils.nullToString(identityPhoto);
    }

    public void setIdentityPhoto(String identityPhoto) {
        this.identityPhoto = identityPhoto;
    }

    public String getOrganId() {
        return StringUtils.nullToString(organId);
    }//企业组织架构Id

    public void setOrganId(String organId) {
        this.organId = organId;
    }//企业组织架构Id

    public String getOrganName() {
        return StringUtils.nullToString(organName);
    }//企业架构名称

    public void setOrganName(String organName) {
        this.organName = organName;
    }//企业架构名称

    public String getBusinessDomainGateway() {
        return StringUtils.nullToString(businessDomainGateway);
    }//业务域名网关

    public void setBusinessDomainGateway(String businessDomainGateway) {
        this.businessDomainGateway = businessDomainGateway;
    }//业务域名网关

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    /**
     * 加入企业成功后的用户id
     * @return
     */
    public String getUserId() {
        // Unlike getEnterpriseId, this returns the stored userId as is, so it stays null until
        // setUserId is called or the column is loaded.
        return userId;
    }

    /**
     * 加入企业成功后的用户id
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Both certification getters return the raw stored strings with no StringUtils.nullToString
     * wrapping, so check for null before comparing them.
     */
    public String getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(String certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }
}
