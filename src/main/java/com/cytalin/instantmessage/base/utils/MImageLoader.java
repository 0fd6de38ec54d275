/*
 * Saves a bitmap as a PNG named by the current millisecond time under FileDownloader's default
 * save root. It then broadcasts a media-scanner request for the saved file so galleries can list
 * it, and shows a toast for success or failure.
 */
package com.cytalin.instantmessage.base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * 图片保存
 */
public class MImageLoader {

    private Context mContext;

    public MImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * 把图片保存到下载目录并通知媒体库
     */
    public void saveBitmap(Bitmap bitmap) {
        // A null bitmap skips saving entirely and falls through to the failure toast below.
        String path = bitmap == null ? null
                : FileUtils.savephoto(FileDownloadUtils.getDefaultSaveRootPath(), System.currentTimeMillis() + ".png", bitmap);
        if (path == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        Toast.makeText(mContext, "图片保存完成", Toast.LENGTH_SHORT).show();
    }
}
