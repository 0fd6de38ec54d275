/*
 * Stores one row per user identity, keyed by identityId. Each row holds the owning user and
 * enterprise, the organisation and post names, three tokens, the gateway addresses, the home page
 * H5 address and a domain id. Every field is a plain String column. Each getter passes its field
 * through StringUtils.nullToString, while ORMLite persists the fields themselves, so a null set
 * here is stored as null.
 */
package com.cytalin.unificationapilibrary.user.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 用户身份数据库实体类，保存各身份的令牌和网关地址
 */
@DatabaseTable
public class DbIdentityEntity extends BaseEntity {
    //身份Id
    @DatabaseField(id = true)
    private String identityId;
    //用户Id
    @DatabaseField
    private String userId;
    //企业Id
    @DatabaseField
    private String enterpriseId;
    //组织名称
    @DatabaseField
    private String organName;
    //岗位名称
    @DatabaseField
    private String postName;
    //身份令牌
    @DatabaseField
    private String userToken;
    //临时身份令牌
    @DatabaseField
    private String userTmpToken;
    //游客身份令牌
    @DatabaseField
    private String guestToken;
    //消息网关
    @DatabaseField
    private String messageGatewayUrl;
    //业务网关
    @DatabaseField
    private String businessGatewayUrl;
    //公共网关
    @DatabaseField
    private String publicGatewayUrl;
    //企业首页H5地址
    @DatabaseField
    private String homepageH5Url;
    //业务域Id
    @DatabaseField
    private String domainId;

    /**
     * identityId is the primary key that ORMLite uses to match rows, so changing it makes this
     * object refer to a different row.
     */
    public String getIdentityId() {
        return StringUtils.nullToString(identityId);
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getUserId() {
        return StringUtils.nullToString(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEnterpriseId() {
        return StringUtils.nullToString(enterpriseId);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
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

    /**
     * The user, temporary and guest tokens are independent columns; setting one leaves the other
     * two as they were.
     */
    public String getUserToken() {
        return StringUtils.nullToString(userToken);
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserTmpToken() {
        return StringUtils.nullToString(userTmpToken);
    }

    public void setUserTmpToken(String userTmpToken) {
        this.userTmpToken = userTmpToken;
    }

    public String getGuestToken() {
        return StringUtils.nullToString(guestToken);
    }

    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }

    /**
     * Each gateway address is a separate column, so an identity can have some gateways stored and
     * not others.
     */
    public String getMessageGatewayUrl() {
        return StringUtils.nullToString(messageGatewayUrl);
    }

    public void setMessageGatewayUrl(String messageGatewayUrl) {
        this.messageGatewayUrl = messageGatewayUrl;
    }

    public String getBusinessGatewayUrl() {
        return StringUtils.nullToString(businessGatewayUrl);
    }

    public void setBusinessGatewayUrl(String businessGatewayUrl) {
        this.businessGatewayUrl = businessGatewayUrl;
    }

    public String getPublicGatewayUrl() {
        return StringUtils.nullToString(publicGatewayUrl);
    }

    public void setPublicGatewayUrl(String publicGatewayUrl) {
        this.publicGatewayUrl = publicGatewayUrl;
    }

    /**
     * This address is stored per identity row, like the gateways, so each identity keeps its own
     * home page address.
     */
    public String getHomepageH5Url() {
        return StringUtils.nullToString(homepageH5Url);
    }

    public void setHomepageH5Url(String homepageH5Url) {
        this.homepageH5Url = homepageH5Url;
    }

    /**
     * domainId is an ordinary column, not part of the key, so several identities may share the
     * same value.
     */
    public String getDomainId() {
        return StringUtils.nullToString(domainId);
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }
}
