/*
 * File helpers: one reports whether external storage is mounted, the other builds a
 * timestamp-named .jpg path inside a camera folder under the FileDownloader default save root.
 */
package com.cytalin.commonunification.utils;

import android.os.Environment;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地文件访问工具
 */
public class LDFileAccessor {

    /**
     * 外部存储是否可用
     */
    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 以当前时间命名的拍照文件（下载根目录下的camera目录），目录建不成返回null
     */
    public static File getCurrentTimeFilePath() {
        File dir = new File(FileDownloadUtils.getDefaultSaveRootPath(), "camera");
        // Only the folder is created here; the returned file does not exist yet.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Names have millisecond precision, so two calls within the same millisecond return the
        // same path.
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
        return new File(dir, name);
    }
}
