package com.cytalin.commonunification.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪：用系统裁剪界面裁剪source，结果写入destination，结果在onActivityResult的REQUEST_CROP中
 */
public class Crop {

    // 裁剪结果的requestCode（MySettingActivity按6709处理）
    private static final int REQUEST_CROP = 6709;

    // 最近一次裁剪的保存位置，系统裁剪的结果不一定带回输出地址
    private static Uri lastDestination;

    private Uri source;
    private Uri destination;
    private boolean square;

    private Crop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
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
        square = true;
        return this;
    }

    public void start(Activity activity) {
        lastDestination = destination;
        activity.startActivityForResult(getIntent(), REQUEST_CROP);
    }

    private Intent getIntent() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        return intent;
    }

    /**
     * 读取裁剪结果的保存位置
     */
    public static Uri getOutput(Intent result) {
        Uri output = result == null ? null : (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return output != null ? output : lastDestination;
    }
}
