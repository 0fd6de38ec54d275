/*
 * Small builder that starts CropImageActivity for a result. of() records the source image as the
 * intent data and the destination under MediaStore.EXTRA_OUTPUT, asSquare() adds a 1:1 ratio, and
 * start() launches it with REQUEST_CROP. The same EXTRA_OUTPUT key carries the saved location
 * back, which getOutput reads.
 */
package com.cytalin.commonunification.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪：打开CropImageActivity裁剪source，结果写入destination，
 * 结果在onActivityResult的REQUEST_CROP（6709）中，用getOutput读取
 */
public class Crop {

    // 裁剪结果的requestCode（MySettingActivity按6709处理）
    public static final int REQUEST_CROP = 6709;

    /**
     * Package-private keys shared with CropImageActivity, which reads them with a default of 0.
     */
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";

    private Intent cropIntent;

    /**
     * Private, so instances come only from of().
     */
    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    /**
     * @param source      要裁剪的图片
     * @param destination 裁剪结果保存位置
     */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * 按1:1正方形裁剪
     */
    public Crop asSquare() {
        // Without this call the ratio extras are absent and CropImageActivity keeps the whole
        // image.
        cropIntent.putExtra(EXTRA_ASPECT_X, 1);
        cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
        return this;
    }

    public void start(Activity activity) {
        // The target class is set at launch time, so options added before start() all travel in
        // the one intent.
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /**
     * 读取裁剪结果的保存位置
     */
    public static Uri getOutput(Intent result) {
        // A null result, such as when the user backed out without data, gives a null Uri instead
        // of throwing.
        return result == null ? null : (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
