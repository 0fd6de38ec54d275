/*
 * Shows a live camera preview, takes one photo and displays it rotated in iv_img, next to a
 * watermark block filled with the app name, time, date, user name and location from the launching
 * intent. On confirmation it returns a PNG snapshot of that block as a file path. The string
 * status switches the screen between two modes: "take_picture", where the preview is visible and
 * the shutter takes a photo, and "show_picture", where the photo is visible and the shutter saves
 * and finishes. The camera is opened in onStart and released in onStop, surfaceDestroyed and
 * onDestroy, and surfaceChanged binds it to the holder and starts the preview. PicCallBacKImpl
 * moves the screen to the second mode, and the reset button moves it back.
 */
package com.cytalin.commonunification.localresource.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加水印的相机
 *
 */
public class WaterCameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private TextView tv_take_picture_cancel, tv_take_picture, tv_take_picture_reset, tv_take_change;//取消、拍摄、重置、切换
    private ImageView iv_img;//显示照片
    private Camera.CameraInfo cameraInfo;
    private RelativeLayout rel_img_data;//水印的位置
    /**
     * Every release path sets this back to null, and onStart reopens the camera only when it is
     * null.
     */
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set to 0 in initData and never changed afterwards; openCamera opens a camera only for id 0.
     */
    private int mCameraId;
    /**
     * Holds only "take_picture" or "show_picture"; any other value would match no branch in the
     * shutter handler or in updateBtnTxt.
     */
    private String status = "take_picture";//初始状态
    private String systemTime, systemHHMM, location, locationType;
    /**
     * True from the takePicture call until onPictureTaken runs, so a second tap cannot start an
     * overlapping capture; onStop clears it so a capture cut short by stopping does not block the
     * shutter.
     */
    private boolean mTakingPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watercamera_activity);
        cameraInfo = new Camera.CameraInfo();
        // The extras are read before initViews because initViews writes them into the watermark
        // views.
        systemTime = this.getIntent().getStringExtra("systemTime");
        systemHHMM = this.getIntent().getStringExtra("systemHHMM");
        location = this.getIntent().getStringExtra("location");
        locationType = this.getIntent().getStringExtra("locationType");
        // initViews must run first because initData and initListener use the views it looks up.
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_take_picture_cancel = (TextView) findViewById(R.id.tv_take_picture_cancel);
        tv_take_picture = (TextView) findViewById(R.id.tv_take_picture);
        tv_take_picture_reset = (TextView) findViewById(R.id.tv_take_picture_reset);
        tv_take_change = (TextView) findViewById(R.id.tv_take_change);
        mSurfaceView = (SurfaceView) findViewById(R.id.sfv_camera);
        rel_img_data = (RelativeLayout) findViewById(R.id.rel_img_data);

        TextView tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_app_name.setText(CommonApplication.getAppImp().getApplicationName());
        TextView tv_cur_time = (TextView) findViewById(R.id.tv_cur_time);
        tv_cur_time.setText(systemHHMM);
        TextView tv_cur_date = (TextView) findViewById(R.id.tv_cur_date);
        tv_cur_date.setText(CalendarUtil.StringFormat(systemTime, "yyyy.MM.dd EE"));
        TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        DbUserService userService = DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class);
        // The user is looked up by the stored login name and password; if no row is found, the
        // name view keeps its layout text.
        DbUser user = userService.getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());
        if (user != null) {
            tv_user_name.setText(user.getUserRealName());
        }

        TextView tv_cur_location = (TextView) findViewById(R.id.tv_cur_location);
        ImageView iv_location_type = (ImageView) findViewById(R.id.iv_location_type);
        // "1" selects the location icon and "2" the wifi icon; any other value, including null,
        // keeps the layout's default image.
        if ("1".equals(locationType)) {
            iv_location_type.setImageResource(R.drawable.water_camera_location);
        } else if ("2".equals(locationType)) {
            iv_location_type.setImageResource(R.drawable.water_camera_wifi);
        }
        tv_cur_location.setText(location);

        // With status still "take_picture", this shows the preview and hides the reset button and
        // the photo view.
        updateBtnTxt();
    }

    private void initData() {
        mSurfaceView.setFocusable(true);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // Registering this activity makes the surface lifecycle drive the camera: surfaceChanged
        // starts the preview and surfaceDestroyed releases the camera.
        mSurfaceHolder.addCallback(this);
        mCameraId = 0;
    }

    private void initListener() {
        ClickProxy taskClick = new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("take_picture".equals(status)) {//拍照，将图片显示到imageView上面
                    // Ignores taps while a capture is pending, since the flag is cleared only in
                    // onPictureTaken or onStop.
                    if (mTakingPicture) {
                        return;
                    }
                    mTakingPicture = true;
                    // Only the JPEG callback is given. Status changes inside that callback, so the
                    // updateBtnTxt call just below still renders take-picture mode.
                    mCamera.takePicture(null, null, new PicCallBacKImpl());
                    updateBtnTxt();
                } else if ("show_picture".equals(status)) {//图片
                    // The snapshot is saved under a millisecond timestamp plus ".png" in the temp
                    // directory.
                    Bitmap bitmap = getScreenPhoto(rel_img_data);
                    String fileName = System.currentTimeMillis() + ".png";
                    String newfilePath = FileUtils.savephoto(FileUtils.SDPATH_TEMP + "/", fileName, bitmap);
                    Intent intent = new Intent();
                    // The caller receives the path as a one-element ArrayList under "data" with
                    // RESULT_OK; the cancel button finishes without setting a result.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(newfilePath);
                    intent.putExtra("data", list);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, null);
        tv_take_picture.setOnClickListener(taskClick);

        ClickProxy taskClickCancel = new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        tv_take_picture_cancel.setOnClickListener(taskClickCancel);

        ClickProxy taskClickChange = new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, null);
        tv_take_change.setOnClickListener(taskClickChange);

        ClickProxy taskClickReset = new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Making mSurfaceView visible again through updateBtnTxt creates a new surface, so
                // surfaceCreated and surfaceChanged reopen the camera and restart the preview that
                // takePicture stopped.
                status = "take_picture";
                updateBtnTxt();
            }
        }, null);
        tv_take_picture_reset.setOnClickListener(taskClickReset);


        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch requests autofocus; returning false leaves the event unconsumed.
                mCamera.autoFocus(WaterCameraActivity.this);
                return false;
            }
        });

    }

    /*更改按钮上的文字显示*/
    private void updateBtnTxt() {
        if ("take_picture".equals(status)) {//拍照按钮
            tv_take_picture.setText("拍照");
            mSurfaceView.setVisibility(View.VISIBLE);
            tv_take_picture_reset.setVisibility(View.GONE);
            iv_img.setVisibility(View.GONE);
        } else if ("show_picture".equals(status)) {
            tv_take_picture.setText("使用照片");
            tv_take_change.setVisibility(View.GONE);
            tv_take_picture_reset.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        //设备支持摄像头且可用
        if (checkCameraHardware(this)) {
            // The null check means a restart after onStop, which released and cleared mCamera,
            // opens a fresh camera.
            if (mCamera == null)
                openCamera();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Releasing in onStop frees the camera for other apps while this screen is not visible.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mTakingPicture = false;
        super.onStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A failure here is only printed.
            mCamera = Camera.open(mCameraId);
            Camera.getCameraInfo(mCameraId, cameraInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Only a successful focus shows a toast; a failed focus is silent.
        if (success) {
            ToastUtil.showToast(WaterCameraActivity.this, "对焦成功");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is started again on every surface size change while a camera is held.
        if (mCamera != null) {
            startPreview(mCamera, mSurfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 检测设备是否支持摄像头
     */
    private boolean checkCameraHardware(Context context) {
        // FEATURE_CAMERA reports a back-facing camera.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            //支持摄像头
            return true;
        } else {
            //不支持
            return false;
        }
    }

    /**
     * 打开相机，默认打开后置相机
     */
    private void openCamera() {
        Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, mCameraInfo);
        cameraInfo = mCameraInfo;
        // Camera.open() with no argument opens the first back-facing camera; if opening fails, the
        // user sees a toast and the activity finishes.
        if (mCameraId == 0) {
            try {
                mCamera = Camera.open();
                mCamera.startPreview();
            } catch (Exception e) {
                ToastUtil.showToast(WaterCameraActivity.this, "无法打开相机");
                finish();
            }
        }
    }

    /**
     * @param mCam      打开的相机
     * @param mSurfHold 预览显示的SurfaceHolder
     */
    private void startPreview(Camera mCam, SurfaceHolder mSurfHold) {
        // 0 才会不旋转
        mCam.setDisplayOrientation(90);
        try {
            // An IOException here is only printed, and startPreview is still called.
            mCam.setPreviewDisplay(mSurfHold);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCam.startPreview();
    }

    /**
     * 关闭摄像头
     */
    private void stopPreview() {
        if (null != mCamera) {
            mCamera.release();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }

    private class PicCallBacKImpl implements Camera.PictureCallback {
        //相机拍好照片后调用此方法
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Cleared first so the shutter works again even if decoding below throws.
            mTakingPicture = false;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (data != null) {//压缩字节数组较大的图片
                    // Sizes are in whole KB. For example, 400 KB decodes at inSampleSize 2 (each
                    // side halved) and 500 KB at 3. Exactly 350 or 450 KB matches neither branch
                    // and decodes at full size.
                    if (data.length / 1024 > 350 && data.length / 1024 < 450)
                        options.inSampleSize = 2;
                    else if (data.length / 1024 > 450)
                        options.inSampleSize = 3;
                }
                options.inInputShareable = true;
                // If data is null, data.length throws here; the catch below restarts the preview
                // and status stays "take_picture".
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                        options);
                Matrix matrix = new Matrix();
                // The 90-degree turn matches the setDisplayOrientation(90) applied to the preview,
                // since that call rotates only the preview and not the JPEG bytes.
                matrix.postRotate(90);
                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                iv_img.setImageBitmap(bitmap1);
                // The rotated copy in bitmap1 is what the view shows, so the decoded original can
                // be recycled.
                bitmap.recycle();
                iv_img.setVisibility(View.VISIBLE);
                mSurfaceView.setVisibility(View.GONE);
                status = "show_picture";
            } catch (Exception e) {
                e.printStackTrace();
                if (mCamera != null) {
                    // On failure, restarting the preview keeps the screen usable in take-picture
                    // mode.
                    mCamera.startPreview();
                }
            }
            // Runs on both paths and renders whichever mode status now holds.
            updateBtnTxt();
        }
    }

    private Bitmap getScreenPhoto(View rel_img_data) {
        // The view's rendering is cached, read into a bitmap of its full width and height, and
        // then the cache is discarded.
        rel_img_data.setDrawingCacheEnabled(true);
        rel_img_data.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(rel_img_data.getDrawingCache(), 0, 0, rel_img_data.getWidth(), rel_img_data.getHeight());
        rel_img_data.destroyDrawingCache();
        return bmp;
    }
}
