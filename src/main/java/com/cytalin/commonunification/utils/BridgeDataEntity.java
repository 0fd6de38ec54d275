/*
 * Holds the values of one bridge exchange as plain properties: mostly strings, plus a list of
 * strings, a list of string maps and a raw map. Each setter stores the given value or reference as
 * is and each getter returns it unchanged, with no validation or defaults, so every field stays
 * null until it is set. The only derived accessor is isLogin, which turns the stored string into a
 * boolean.
 */
package com.cytalin.commonunification.utils;

import com.cytalin.instantmessage.base.base.BaseEntity;

import java.util.List;
import java.util.Map;

public class BridgeDataEntity extends BaseEntity {

    /**
     * Several fields share one declaration. Every field has a setter, and every field except
     * isLogin has a getter that returns the raw value.
     */
    private String index, businessId, childrenSceneId, type, refUrl, msg, title, userId;
    /**
     * The flags are kept as strings rather than booleans, and this class gives their values no
     * meaning.
     */
    private String tokenFlag, targetJumpUrl, instantRoute, addBtnUrl, goBackFlag, refreshFlag, voiceData, linkStr, fileId, fileName;
    private String showRigthFlag, backToRootFlag, tel, singleFlag, targetType, fromUserIdFlag, organType, hiddenBarFlag;
    /**
     * refresh and refreshFlag are separate fields with their own accessors, so setting one leaves
     * the other unchanged.
     */
    private String refresh;
    private String fileUrl;//文件下载地址
    /**
     * This raw string can be read only through the boolean isLogin() method.
     */
    private String isLogin;
    private String definitionCode;
    private String definitionId;
    private String createType;
    private String businessArgs;
    private String taskId;
    private String executionId;

    /**
     * The lists and the map are held by reference, so the setters store whatever instance is
     * passed, null included.
     */
    private List<String> selectList;
    private List<Map<String, String>> userList;
    /**
     * A raw Map with no type parameters, so readers must cast its keys and values themselves.
     */
    private Map data;

    private String keyStr;

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getExecutionId() {
        return executionId;
    }



    public void setType(String type) {
        this.type = type;
    }
    public String getType() { return type;}

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }


    public String getChildrenSceneId() {
        return childrenSceneId;
    }

    public void setChildrenSceneId(String childrenSceneId) {
        this.childrenSceneId = childrenSceneId;
    }



    public String getBusinessArgs() {
        return businessArgs;
    }

    public void setBusinessArgs(String businessArgs) {
        this.businessArgs = businessArgs;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<Map<String, String>> getUserList() {
        return userList;
    }

    /**
     * Keeps the caller's list instance, so later changes the caller makes to it are visible here.
     */
    public void setUserList(List<Map<String, String>> userList) {
        this.userList = userList;
    }

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public String getVoiceData() {
        return voiceData;
    }

    public void setVoiceData(String voiceData) {
        this.voiceData = voiceData;
    }

    public String getInstantRoute() {
        return instantRoute;
    }

    public void setInstantRoute(String instantRoute) {
        this.instantRoute = instantRoute;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public void setRefUrl(String refUrl) {
        this.refUrl = refUrl;
    }

    /**
     * Stores the raw string; no getter returns it unchanged.
     */
    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Only the exact string "1" gives true. "0", "true", "" and null all give false, and calling
     * equals on the literal keeps null from throwing.
     */
    public boolean isLogin() {
        return "1".equals(isLogin);
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddBtnUrl(String addBtnUrl) {
        this.addBtnUrl = addBtnUrl;
    }

    public String getAddBtnUrl() {
        return addBtnUrl;
    }

    /**
     * The setter and getter pair for showRigthFlag, which is named as written.
     */
    public void setShowRigthFlag(String showRigthFlag) {
        this.showRigthFlag = showRigthFlag;
    }

    public String getShowRigthFlag() {
        return showRigthFlag;
    }

    public String getGoBackFlag() {
        return goBackFlag;
    }

    public void setGoBackFlag(String goBackFlag) {
        this.goBackFlag = goBackFlag;
    }

    public String getRefreshFlag() {
        return refreshFlag;
    }

    public void setRefreshFlag(String refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public void setBackToRootFlag(String backToRootFlag) {
        this.backToRootFlag = backToRootFlag;
    }

    public String getBackToRootFlag() {
        return backToRootFlag;
    }

    public String getDefinitionCode() {
        return definitionCode;
    }

    public void setDefinitionCode(String definitionCode) {
        this.definitionCode = definitionCode;
    }

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public String getSingleFlag() {
        return singleFlag;
    }

    public void setSingleFlag(String singleFlag) {
        this.singleFlag = singleFlag;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getLinkStr() {
        return linkStr;
    }

    public void setLinkStr(String linkStr) {
        this.linkStr = linkStr;
    }

    public String getTargetJumpUrl() {
        return targetJumpUrl;
    }

    public void setTargetJumpUrl(String targetJumpUrl) {
        this.targetJumpUrl = targetJumpUrl;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTokenFlag() {
        return tokenFlag;
    }

    public void setTokenFlag(String tokenFlag) {
        this.tokenFlag = tokenFlag;
    }

    public String getFromUserIdFlag() {
        return fromUserIdFlag;
    }

    public void setFromUserIdFlag(String fromUserIdFlag) {
        this.fromUserIdFlag = fromUserIdFlag;
    }

    public List<String> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<String> selectList) {
        this.selectList = selectList;
    }

    public String getOrganType() {
        return organType;
    }

    public void setOrganType(String organType) {
        this.organType = organType;
    }

    public String getHiddenBarFlag() {
        return hiddenBarFlag;
    }

    public void setHiddenBarFlag(String hiddenBarFlag) {
        this.hiddenBarFlag = hiddenBarFlag;
    }

    /**
     * Returns the stored raw map reference without copying or typing it.
     */
    public Map getData() {
        return data;
    }

    /**
     * Accepts any Map, null included, and stores it as given.
     */
    public void setData(Map data) {
        this.data = data;
    }

    /**
     * keyStr has no special handling; it is stored and returned as is.
     */
    public String getKeyStr() {
        return keyStr;
    }

    public void setKeyStr(String keyStr) {
        this.keyStr = keyStr;
    }

}
