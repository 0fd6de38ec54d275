/*
 * Horizontal strip of uploaded-image thumbnails followed by a "+" tile. Tapping the tile starts,
 * for a result, either the watermark camera with time and location extras or the single-select
 * image picker, depending on the waterCamera flag. The hosting Activity gets that result; files
 * are then added through addData, which stores each one in files and inserts its thumbnail just
 * before the tile. getAllData hands back the same list.
 */
package com.cytalin.unificationmanagement.library.customview.showImg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationmanagement.library.customview.showImg.entity.UploadFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 已添加图片 + “添加”按钮。点添加时打开水印相机（setWaterCamera(true)）或图片选择，
 * 请求码 REQUEST_CODE；所在界面上传后用 addData 加入
 */
public class AddImgShowView extends LinearLayout {

    /**
     * Used for startActivityForResult, so the host Activity's onActivityResult receives the result
     * under this code.
     */
    private static final int REQUEST_CODE = 1111;

    /**
     * Kept in the same order as the thumbnails: entry i matches child i, and the tile follows the
     * last one.
     */
    private final List<UploadFile> files = new ArrayList<UploadFile>();
    private boolean waterCamera;
    private String systemTime;
    private String location;
    private TextView tvAdd;

    public AddImgShowView(Context context) {
        super(context);
        init();
    }

    public AddImgShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvAdd = new TextView(getContext());
        tvAdd.setText("+");
        tvAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tvAdd.setTextColor(Color.parseColor("#999999"));
        tvAdd.setGravity(Gravity.CENTER);
        tvAdd.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // The tile is added first and every thumbnail is inserted in front of it, so it remains
        // the last child.
        addView(tvAdd, itemParams());
        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        });
    }

    private LayoutParams itemParams() {
        // A 70 dp square converted to pixels, with a gap of one seventh of it: at density 2 that
        // is 140 px tiles with a 20 px right margin.
        int size = (int) (70 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = size / 7;
        return params;
    }

    /**
     * true 时用水印相机拍照，false 时从相册选
     */
    public void setWaterCamera(boolean waterCamera) {
        this.waterCamera = waterCamera;
    }

    /**
     * 水印上的时间（yyyy-MM-dd HH:mm:ss）和地点
     */
    public void setWaterCameraInfo(String systemTime, String location) {
        this.systemTime = systemTime;
        this.location = location;
    }

    private void openPicker() {
        // startActivityForResult needs an Activity; from any other context the tap is silently
        // ignored.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Intent intent;
        if (waterCamera) {
            intent = StartActivityTools.getActivityIntent(getContext(), "WaterCameraActivity");
            intent.putExtra("systemTime", systemTime);
            // The camera also gets just the hour and minute, cut out of the full time string by
            // hourMinute.
            intent.putExtra("systemHHMM", hourMinute(systemTime));
            intent.putExtra("location", location);
        } else {
            intent = StartActivityTools.getActivityIntent(getContext(), "ImagePickerActivity");
            intent.putExtra("singleSelect", true);
        }
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
    }

    private String hourMinute(String time) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Parses the full yyyy-MM-dd HH:mm:ss form and reformats only hour and minute, so a
            // value ending in 08:05:30 gives 08:05.
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(in.parse(time));
        } catch (Exception e) {
            // A null or wrongly formatted time makes parsing throw; the input is then returned as
            // is, so the tap still opens the camera.
            return time;
        }
    }

    /**
     * 加入一张已上传的图片
     */
    public void addData(UploadFile file) {
        files.add(file);
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // getChildCount() - 1 is the tile's current index, so the image goes right before it: with
        // two thumbnails plus the tile, it is inserted at 2.
        addView(iv, getChildCount() - 1, itemParams());
        // The image is fetched by url through the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(file.url, iv);
    }

    public List<UploadFile> getAllData() {
        // This is the live list, not a copy; changing it does not add or remove thumbnails.
        return files;
    }
}
