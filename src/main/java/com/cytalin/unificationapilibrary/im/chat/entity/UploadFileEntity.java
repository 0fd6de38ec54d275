/*
 * Carries the file id, name and size returned after an upload, as the data of UploadFileResponse.
 * fileSize is a string, so any size arithmetic must parse it first; the getters return their
 * fields through StringUtils.nullToString.
 */
package com.cytalin.unificationapilibrary.im.chat.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 上传文件返回的文件信息
 */
public class UploadFileEntity extends BaseEntity {
    //文件id
    private String fileId;
    //文件名
    private String fileName;
    //文件大小
    private String fileSize;

    public String getFileId() {
        return StringUtils.nullToString(fileId);
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return StringUtils.nullToString(fileName);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return StringUtils.nullToString(fileSize);
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
