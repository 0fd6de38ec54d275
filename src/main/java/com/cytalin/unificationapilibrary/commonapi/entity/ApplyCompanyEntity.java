/*
 * Carries one company join application: the applicant's name and phone, the reason, status and
 * time, the company with its region and two industry levels, the department and post, and who
 * handled it and when. Every getter passes its field through StringUtils.nullToString, while
 * setters store values untouched. The substitution therefore happens only on read, and the stored
 * field itself can still be null.
 */
package com.cytalin.unificationapilibrary.commonapi.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 我的申请公司
 */
public class ApplyCompanyEntity  extends BaseEntity {
    //申请id
    private  String applyId;
    //申请理由
    private  String applyReason;
    //申请状态
    private  String applyStatus;
    //申请时间
    private  String applyTime;
    //企业id
    private  String enterpriseId;
    //手机号
    private  String mobile;
    //操作人
    private  String operateId;
    //操作时间
    private  String operateTime;
    //姓名
    private  String realName;
    //公司名
    private  String enterpriseName;
    //操作人名
    private  String operateName;
    //省
    private  String provinceName;
    //市
    private  String cityName;
    //区
    private  String districtName;
    //一级行业类型
    private  String industryCategoryName1;
    //二级行业类型
    private  String industryCategoryName2;
    //部门名
    private  String organName;
    //岗位名
    private  String userPostName;

    /**
     * Read through the getter to get the nullToString form. Reading the field directly gives the
     * raw, possibly null value.
     */
    public String getApplyId() {
        return StringUtils.nullToString(applyId);
    }

    /**
     * The setter keeps null as given, and a later getApplyId() still returns the nullToString
     * result.
     */
    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyReason() {
        return StringUtils.nullToString(applyReason);
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    /**
     * applyStatus is a string code, not an enum, so comparisons must match the server's exact
     * text.
     */
    public String getApplyStatus() {
        return StringUtils.nullToString(applyStatus);
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * applyTime is the server string as received, and no date parsing happens in this class.
     */
    public String getApplyTime() {
        return StringUtils.nullToString(applyTime);
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getEnterpriseId() {
        return StringUtils.nullToString(enterpriseId);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getMobile() {
        return StringUtils.nullToString(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * operateId, operateName and operateTime describe whoever handled the application. They are
     * separate from the applicant's realName and mobile fields.
     */
    public String getOperateId() {
        return StringUtils.nullToString(operateId);
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }

    /**
     * operateTime, like applyTime, is kept as plain text.
     */
    public String getOperateTime() {
        return StringUtils.nullToString(operateTime);
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getRealName() {
        return StringUtils.nullToString(realName);
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * enterpriseName goes with enterpriseId. The two are set independently, so nothing here keeps
     * them consistent.
     */
    public String getEnterpriseName() {
        return StringUtils.nullToString(enterpriseName);
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getOperateName() {
        return StringUtils.nullToString(operateName);
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    /**
     * Province, city and district are kept in separate fields. Callers join them for display.
     */
    public String getProvinceName() {
        return StringUtils.nullToString(provinceName);
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return StringUtils.nullToString(cityName);
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return StringUtils.nullToString(districtName);
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * The two industry levels are read independently, so an empty second level does not affect the
     * first.
     */
    public String getIndustryCategoryName1() {
        return StringUtils.nullToString(industryCategoryName1);
    }

    public void setIndustryCategoryName1(String industryCategoryName1) {
        this.industryCategoryName1 = industryCategoryName1;
    }

    public String getIndustryCategoryName2() {
        return StringUtils.nullToString(industryCategoryName2);
    }

    public void setIndustryCategoryName2(String industryCategoryName2) {
        this.industryCategoryName2 = industryCategoryName2;
    }

    /**
     * The department and post names are names only; this class holds no ids for them.
     */
    public String getOrganName() {
        return StringUtils.nullToString(organName);
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getUserPostName() {
        return StringUtils.nullToString(userPostName);
    }

    public void setUserPostName(String userPostName) {
        this.userPostName = userPostName;
    }
}
