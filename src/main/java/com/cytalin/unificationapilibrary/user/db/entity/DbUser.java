/*
 * ORMLite table mapping for a stored user: credentials, profile fields, notification and download
 * switches stored as string flags, and identity references. Identifier and profile getters pass
 * their field through StringUtils.nullToString, while the flag getters and getTmpIdentityId return
 * the raw field. The effective identity is tmpIdentityId when it is not blank and
 * currentIdentityId otherwise. getCurrentIdentityId returns that id, and the two gateway URL
 * getters load the matching DbIdentityEntity through the shared DbIdentityService and read the URL
 * from it. Those URL getters therefore query the database on every call and need ApiApplication's
 * application to be available.
 */
package com.cytalin.unificationapilibrary.user.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;

/**
 * 用户信息数据库实体类
 *
 */
@DatabaseTable
public class DbUser extends BaseEntity {
    /**
     * Primary key column; getUser(String) and createOrUpdate in DbUserService both find the row
     * through it.
     */
    @DatabaseField(id = true)
    private String userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String userPassword;
    @DatabaseField
    private String userAvator;
    @DatabaseField
    private String userRealName;
    @DatabaseField
    private String userMobile;
    @DatabaseField
    private String accountId;
    @DatabaseField
    private String thirdLoginType;
    @DatabaseField
    private boolean joinCompanyFlag;
    @DatabaseField
    private int msgTotalCount;
    /**
     * Only the column has a default here: the Java field has no initializer, so a newly
     * constructed object holds null, and getContactShowType returns it as is until it is set or
     * loaded.
     */
    @DatabaseField(defaultValue = "0")
    private String contactShowType;
    @DatabaseField
    private String personalBusinessGatewayUrl;
    @DatabaseField
    private String personalIdentityId;
    @DatabaseField
    private String personalToken;
    /**
     * The column default and the field initializer agree, so both new rows and fresh objects start
     * as 1.
     */
    @DatabaseField(defaultValue = "1")
    private String userIdentityType = "1";// 1: 企业用户; 2：个人用户
    @DatabaseField(defaultValue = "0")
    private String allowDownload = "0";// 0 不允许下载；1 允许下载
    @DatabaseField(defaultValue = "0")
    private String msgRing = "0";// 0通知铃音关；1通知铃音开
    @DatabaseField(defaultValue = "0")
    private String msgVibrator = "0";// 0通知振动关；1通知振动开
    @DatabaseField(defaultValue = "0")
    private String msgShowContent = "0";// 0关闭新消息通知提醒显示内容；1开启新消息通知提醒显示内容
    @DatabaseField(defaultValue = "1")
    private String showGuide = "1";// 是否显示引导功能,0:不显示；1：显示 ；默认值是1
    @DatabaseField(defaultValue = "0")
    private String userType = "0";// 0:普通用户，1：体验用户；数据库字段；默认值是0；
    
    @DatabaseField
    private String currentIdentityId;
    /**
     * Takes precedence over currentIdentityId whenever it is not blank; see getCurrentIdentityId
     * and the two gateway getters.
     */
    @DatabaseField
    private String tmpIdentityId;
    
    public String getUserId() {
        return StringUtils.nullToString(userId);
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getUserName() {
        return StringUtils.nullToString(userName);
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getUserPassword() {
        return StringUtils.nullToString(userPassword);
    }
    
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
    
    public String getUserAvator() {
        return StringUtils.nullToString(userAvator);
    }
    
    public void setUserAvator(String userAvator) {
        this.userAvator = userAvator;
    }
    
    public String getUserRealName() {
        return StringUtils.nullToString(userRealName);
    }
    
    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }
    
    public String getUserMobile() {
        return StringUtils.nullToString(userMobile);
    }
    
    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
    
    public String getAccountId() {
        return StringUtils.nullToString(accountId);
    }
    
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    
    public String getThirdLoginType() {
        return StringUtils.nullToString(thirdLoginType);
    }
    
    public void setThirdLoginType(String thirdLoginType) {
        this.thirdLoginType = thirdLoginType;
    }
    
    public boolean isJoinCompanyFlag() {
        return joinCompanyFlag;
    }
    
    public void setJoinCompanyFlag(boolean joinCompanyFlag) {
        this.joinCompanyFlag = joinCompanyFlag;
    }
    
    public int getMsgTotalCount() {
        return msgTotalCount;
    }
    
    public void setMsgTotalCount(int msgTotalCount) {
        this.msgTotalCount = msgTotalCount;
    }
    
    public String getContactShowType() {
        return contactShowType;
    }
    
    public void setContactShowType(String contactShowType) {
        this.contactShowType = contactShowType;
    }
    
    public String getPersonalBusinessGatewayUrl() {
        return StringUtils.nullToString(personalBusinessGatewayUrl);
    }
    
    public void setPersonalBusinessGatewayUrl(String personalBusinessGatewayUrl) {
        this.personalBusinessGatewayUrl = personalBusinessGatewayUrl;
    }
    
    public String getPersonalIdentityId() {
        return StringUtils.nullToString(personalIdentityId);
    }
    
    public void setPersonalIdentityId(String personalIdentityId) {
        this.personalIdentityId = personalIdentityId;
    }
    
    public String getPersonalToken() {
        return StringUtils.nullToString(personalToken);
    }
    
    public void setPersonalToken(String personalToken) {
        this.personalToken = personalToken;
    }
    
    public String getUserIdentityType() {
        return StringUtils.nullToString(userIdentityType);
    }
    
    public void setUserIdentityType(String userIdentityType) {
        this.userIdentityType = userIdentityType;
    }
    
    public String getAllowDownload() {
        return allowDownload;
    }
    
    public void setAllowDownload(String allowDownload) {
        this.allowDownload = allowDownload;
    }
    
    public String getMsgRing() {
        return msgRing;
    }
    
    public void setMsgRing(String msgRing) {
        this.msgRing = msgRing;
    }
    
    public String getMsgVibrator() {
        return msgVibrator;
    }
    
    public void setMsgVibrator(String msgVibrator) {
        this.msgVibrator = msgVibrator;
    }
    
    public String getMsgShowContent() {
        return msgShowContent;
    }
    
    public void setMsgShowContent(String msgShowContent) {
        this.msgShowContent = msgShowContent;
    }
    
    public String getShowGuide() {
        return showGuide;
    }
    
    public void setShowGuide(String showGuide) {
        this.showGuide = showGuide;
    }
    
    public String getUserType() {
        return userType;
    }
    
    public void setUserType(String userType) {
        this.userType = userType;
    }
    
    /**
     * Example: with tmpIdentityId "B" this returns "B", whatever currentIdentityId holds; when
     * isBlank reports tmp as blank, currentIdentityId is returned exactly as stored, with no null
     * conversion.
     */
    public String getCurrentIdentityId() {
    	if(StringUtils.isBlank(this.tmpIdentityId)){
    		return currentIdentityId;
    	} else {
    		return tmpIdentityId;
    	}
    }
    
    /**
     * Only sets the stored id; while tmpIdentityId is non-blank, the getters keep using
     * tmpIdentityId instead.
     */
    public void setCurrentIdentityId(String currentIdentityId) {
        this.currentIdentityId = currentIdentityId;
    }
    
    /**
     * Resolves the effective identity id to a DbIdentityEntity and returns its business gateway
     * URL; gives null when no entity is found or the lookup fails.
     */
    public String getBusinessGatewayUrl() {
    	if(StringUtils.isBlank(tmpIdentityId)){
    		// The application context is passed so that the first call to reach getInstance,
    		// wherever it happens, builds the shared service.
    		DbIdentityEntity _dbIdentityEntity = DbIdentityService.getInstance(ApiApplication.getAppImp().getApplication(), DbIdentityEntity.class)
    				.getIdentity(this.currentIdentityId);
    		if (_dbIdentityEntity != null) {
    			return _dbIdentityEntity.getBusinessGatewayUrl();
    		}
    	} else {
    		DbIdentityEntity _dbIdentityEntity = DbIdentityService.getInstance(ApiApplication.getAppImp().getApplication(), DbIdentityEntity.class)
    				.getIdentity(this.tmpIdentityId);
    		if (_dbIdentityEntity != null) {
    			return _dbIdentityEntity.getBusinessGatewayUrl();
    		}
    	}
        return null;
    }
    
    /**
     * Uses the same identity selection as getBusinessGatewayUrl, but reads the message gateway URL
     * from the identity row.
     */
    public String getMessageGatewayUrl() {
    	if(StringUtils.isBlank(tmpIdentityId)){
    		DbIdentityEntity _dbIdentityEntity = DbIdentityService.getInstance(ApiApplication.getAppImp().getApplication(), DbIdentityEntity.class)
    				.getIdentity(this.currentIdentityId);
    		if (_dbIdentityEntity != null) {
    			return _dbIdentityEntity.getMessageGatewayUrl();
    		}
    	} else {
    		DbIdentityEntity _dbIdentityEntity = DbIdentityService.getInstance(ApiApplication.getAppImp().getApplication(), DbIdentityEntity.class)
    				.getIdentity(this.tmpIdentityId);
    		if (_dbIdentityEntity != null) {
    			return _dbIdentityEntity.getMessageGatewayUrl();
    		}
    	}
        return null;
    }

	public String getTmpIdentityId() {
		return tmpIdentityId;
	}

	/**
	 * A non-blank value switches getCurrentIdentityId and both gateway getters to this identity
	 * without touching currentIdentityId.
	 */
	public void setTmpIdentityId(String tmpIdentityId) {
		this.tmpIdentityId = tmpIdentityId;
	}

}
