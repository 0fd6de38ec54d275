/*
 * Describes one person on a card by IDs, name, photo and role type, all strings read through
 * StringUtils.nullToString. Equality is redefined over identity ID, role type and name only.
 * hashCode joins those same three values, so the two stay consistent when members are kept in hash
 * sets or used as map keys.
 */
package com.cytalin.unificationapilibrary.card.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 卡片成员
 */
public class Member extends BaseEntity {
    private String taskUserId;//卡片成员记录ID，删除成员时使用
    private String userId;//用户ID
    private String identityId;//身份ID
    private String userName;//姓名
    private String userPhoto;//头像
    private String userType;//成员身份：1 创建者，2 执行者，3 跟踪者，4 报告者，5 审批人

    public String getTaskUserId() {
        return StringUtils.nullToString(taskUserId);
    }

    public void setTaskUserId(String taskUserId) {
        this.taskUserId = taskUserId;
    }

    public String getUserId() {
        return StringUtils.nullToString(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdentityId() {
        return StringUtils.nullToString(identityId);
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getUserName() {
        return StringUtils.nullToString(userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return StringUtils.nullToString(userPhoto);
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserType() {
        return StringUtils.nullToString(userType);
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * 身份ID、身份类型、姓名都相同即视为同一成员（成员身份分组的标题项只有类型和名称）
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rejects null without a separate check and also accepts subclasses of Member.
        if (!(o instanceof Member)) {
            return false;
        }
        Member other = (Member) o;
        // taskUserId, userId and photo are ignored. Two members with identityId "A", type "2" and
        // name "Li" are equal even when their userIds differ.
        return getIdentityId().equals(other.getIdentityId())
                && getUserType().equals(other.getUserType())
                && getUserName().equals(other.getUserName());
    }

    @Override
    public int hashCode() {
        // For the example above the joined key is "A|2|Li", so equal members always produce the
        // same hash.
        return (getIdentityId() + "|" + getUserType() + "|" + getUserName()).hashCode();
    }
}
