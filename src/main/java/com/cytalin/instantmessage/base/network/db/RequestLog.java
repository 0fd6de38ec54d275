/*
 * ORMLite entity for the request_log table: one row per request, keyed by keyId, holding timings
 * and sizes measured on the phone and reported by the server. Every column is a String, so whoever
 * computes with times and lengths must parse them. Apart from remoteSpendTime, fields have only
 * setters.
 */
package com.cytalin.instantmessage.base.network.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Volley请求日志
 */
@DatabaseTable(tableName = "request_log")
public class RequestLog {

    /**
     * Primary key: saving through createOrUpdate with an existing keyId replaces that row instead
     * of adding one.
     */
    @DatabaseField(id = true)
    private String keyId;
    @DatabaseField
    private String requestUrl;
    @DatabaseField
    private String requestType;
    @DatabaseField
    private String requestBody;
    /**
     * Column names default to field names, so queries must spell this column reponseStatus.
     */
    @DatabaseField
    private String reponseStatus;
    /** 手机端发起时间 */
    @DatabaseField
    private String mobileStartTime;
    /** 手机端收到响应时间 */
    @DatabaseField
    private String mobileEndTime;
    /** 手机端耗时(ms) */
    @DatabaseField
    private String mobileSpendTime;
    @DatabaseField
    private String sendContentLength;
    /** 服务端开始处理时间（响应头Start-Time） */
    @DatabaseField
    private String remoteStartTime;
    /** 服务端处理结束时间（响应头End-Time） */
    @DatabaseField
    private String remoteEndTime;
    /** 服务端耗时（响应头Spend-Time） */
    @DatabaseField
    private String remoteSpendTime;
    @DatabaseField
    private String receiveContentLength;
    /** 网络耗时 = 手机端耗时 - 服务端耗时 */
    @DatabaseField
    private String netSpendTime;

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setReponseStatus(String reponseStatus) {
        this.reponseStatus = reponseStatus;
    }

    public void setMobileStartTime(String mobileStartTime) {
        this.mobileStartTime = mobileStartTime;
    }

    public void setMobileEndTime(String mobileEndTime) {
        this.mobileEndTime = mobileEndTime;
    }

    public void setMobileSpendTime(String mobileSpendTime) {
        this.mobileSpendTime = mobileSpendTime;
    }

    public void setSendContentLength(String sendContentLength) {
        this.sendContentLength = sendContentLength;
    }

    public void setRemoteStartTime(String remoteStartTime) {
        this.remoteStartTime = remoteStartTime;
    }

    public void setRemoteEndTime(String remoteEndTime) {
        this.remoteEndTime = remoteEndTime;
    }

    /**
     * The only readable field; it holds the server's Spend-Time value, which netSpendTime is
     * measured against.
     */
    public String getRemoteSpendTime() {
        return remoteSpendTime;
    }

    public void setRemoteSpendTime(String remoteSpendTime) {
        this.remoteSpendTime = remoteSpendTime;
    }

    public void setReceiveContentLength(String receiveContentLength) {
        this.receiveContentLength = receiveContentLength;
    }

    /**
     * Example: mobileSpendTime "350" and remoteSpendTime "120" give netSpendTime "230"; the value
     * is stored as given, not computed here.
     */
    public void setNetSpendTime(String netSpendTime) {
        this.netSpendTime = netSpendTime;
    }
}
