/*
 * Maps one H5 resource package record to an ORMLite table row with h5Key as the primary key, so
 * saving the same key again replaces that row. The String getters pass stored values through
 * StringUtils.nullToString, while ORMLite reads and writes the fields directly rather than through
 * these accessors.
 */
package com.cytalin.unificationapilibrary.register.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * H5资源包版本信息，按h5Key保存在本地
 */
@DatabaseTable
public class CheckH5VersionEntity extends BaseEntity {
    //H5资源标识，本地目录名
    @DatabaseField(id = true)
    private String h5Key;
    //资源包文件id
    @DatabaseField
    private String fileId;
    //资源包大小(字节)
    @DatabaseField
    private long fileSize;
    //发布版本号
    @DatabaseField
    private String releaseVersion;

    public String getH5Key() {
        return StringUtils.nullToString(h5Key);
    }

    public void setH5Key(String h5Key) {
        this.h5Key = h5Key;
    }

    public String getFileId() {
        return StringUtils.nullToString(fileId);
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * fileSize is a primitive, so a record that never got a size holds 0.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getReleaseVersion() {
        return StringUtils.nullToString(releaseVersion);
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }
}
