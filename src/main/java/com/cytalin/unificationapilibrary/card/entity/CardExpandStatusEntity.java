/*
 * Stores in a local ORMLite table whether a form on a card's detail page is expanded for a given
 * login user. Four string columns identify the row and hold the status, and the int key is
 * generated by the database. Getters pass the string columns through StringUtils.nullToString, so
 * a stored null is read back through that call rather than raw. ORMLite builds rows through the
 * implicit no-argument constructor.
 */
package com.cytalin.unificationapilibrary.card.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 卡片详情中表单的展开状态（本地库）
 * 每个登录用户、卡片、保存类型各一行，列名与字段名相同
 */
@DatabaseTable
public class CardExpandStatusEntity extends BaseEntity {
    /**
     * Holds 0 until ORMLite writes the generated key back on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String loginUserId;//登录用户ID
    @DatabaseField
    private String cardId;//卡片ID
    @DatabaseField
    private String saveType;//保存类型，区分同一卡片上的不同表单
    /**
     * Kept as a string column rather than a boolean, so readers compare text.
     */
    @DatabaseField
    private String applyFormExpandStatus;//展开状态：1 展开，其它 收起

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginUserId() {
        return StringUtils.nullToString(loginUserId);
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getCardId() {
        return StringUtils.nullToString(cardId);
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getSaveType() {
        return StringUtils.nullToString(saveType);
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public String getApplyFormExpandStatus() {
        return StringUtils.nullToString(applyFormExpandStatus);
    }

    public void setApplyFormExpandStatus(String applyFormExpandStatus) {
        this.applyFormExpandStatus = applyFormExpandStatus;
    }
}
