/*
 * Carries one user search result (id, name, photo, userId) and is the element type of
 * ImSearchUserResponse. Every getter passes its field through StringUtils.nullToString, while the
 * setters store what they are given unchanged.
 */
package com.cytalin.unificationapilibrary.im.contact.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

public class ImSearchUserEntity extends BaseEntity {

    private String id;
    private String name;
    private String photo;
    private String userId;

    public String getId() {
        return StringUtils.nullToString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return StringUtils.nullToString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return StringUtils.nullToString(photo);
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUserId() {
        return StringUtils.nullToString(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
