/*
 * Plain holder for one image row from the device media store; the field names follow the
 * MediaStore columns _id, bucket_id and bucket_display_name, and localPath carries the file path.
 */
package com.cytalin.commonunification.localresource.entity;

/**
 * 本地相册图片：媒体库id、本地路径、所在相册的id和名称
 */
public class Image {

    private String _id;
    private String localPath;
    /**
     * Images that share this id sit in the same album folder; bucket_display_name is only the
     * readable label of that folder.
     */
    private String bucket_id;
    private String bucket_display_name;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getBucket_display_name() {
        return bucket_display_name;
    }

    public void setBucket_display_name(String bucket_display_name) {
        this.bucket_display_name = bucket_display_name;
    }
}
