/*
 * Describes one attachment, image or file, by attachment ID, file ID, name, size and display
 * address. All five are strings read back through StringUtils.nullToString and stored unchanged by
 * the setters.
 */
package com.cytalin.unificationapilibrary.card.entity;

import com.cytalin.instantmessage.base.base.BaseEntity;
import com.cytalin.instantmessage.base.utils.StringUtils;

/**
 * 文件、图片
 * showPath为本地拼好的展示地址
 */
public class FileEntity extends BaseEntity {
    private String attachId;//附件ID
    private String fileId;//文件ID
    private String fileName;//文件名
    /**
     * A byte count kept as text. Showing it as, for example, "2048" → 2 KB (2048 / 1024) requires
     * the reader to parse it first.
     */
    private String fileSize;//文件大小（字节）
    private String showPath;//展示地址

    public String getAttachId() {
        return StringUtils.nullToString(attachId);
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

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

    public String getShowPath() {
        return StringUtils.nullToString(showPath);
    }

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }
}
