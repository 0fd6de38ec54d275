/*
 * Plain data holder for one post entry: enterprise, organ, post, post name and post type
 * identifiers plus a selection flag. Each string getter passes its field through
 * StringUtils.nullToString before returning it, while the flag is returned as stored.
 */
package com.cytalin.unificationapilibrary.register.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

public class UserPostEntity extends BaseEntity
{
    private String enterpriseId;
    private String organId;
    private String postId;
    private String postName;
    private String postTypeId;
    /**
     * Starts unselected; only setSelected changes it, and it gets no conversion on the way out.
     */
    private boolean selected=false;

    public String getEnterpriseId()
    {
        return StringUtils.nullToString(enterpriseId);
    }

    public void setEnterpriseId(String enterpriseId)
    {
        this.enterpriseId = enterpriseId;
    }

    public String getOrganId()
    {
        return StringUtils.nullToString(organId);
    }

    public void setOrganId(String organId)
    {
        this.organId = organId;
    }

    public String getPostId()
    {
        return StringUtils.nullToString(postId);
    }

    public void setPostId(String postId)
    {
        this.postId = postId;
    }

    public String getPostName()
    {
        return StringUtils.nullToString(postName);
    }

    public void setPostName(String postName)
    {
        this.postName = postName;
    }

    public String getPostTypeId()
    {
        return StringUtils.nullToString(postTypeId);
    }

    public void setPostTypeId(String postTypeId)
    {
        this.postTypeId = postTypeId;
    }

    public boolean isSelected () {
        return selected;
    }

    public void setSelected (boolean selected) {
        this.selected = selected;
    }
}
