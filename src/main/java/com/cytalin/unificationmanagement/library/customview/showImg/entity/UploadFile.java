/*
 * Serializable holder for an uploaded file's name, display url and server file id, set once by the
 * constructor and read through public fields.
 */
package com.cytalin.unificationmanagement.library.customview.showImg.entity;

import java.io.Serializable;

/**
 * 已上传的文件：文件名、显示地址、服务器文件 id
 */
public class UploadFile implements Serializable {

    public String fileName;
    public String url;
    public String fileId;

    public UploadFile(String fileName, String url, String fileId) {
        this.fileName = fileName;
        this.url = url;
        this.fileId = fileId;
    }
}
