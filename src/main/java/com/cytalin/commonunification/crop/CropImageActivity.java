/*
 * Shows an image cropped to an optional aspect ratio and, on "完成", saves it as a PNG to the
 * caller's output Uri. onCreate decodes the source with downsampling, crops it once and keeps the
 * result in cropped. saveOutput writes that same bitmap and returns the output Uri. If the source
 * cannot be read, the screen closes at once with no result set, which reaches the caller as
 * RESULT_CANCELED.
 */
package com.cytalin.commonunification.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.cytalin.commonunification.R;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪图片：预览裁剪后的图片（有比例时取中间的区域），完成后以PNG写入输出地址，
 * 结果Intent的MediaStore.EXTRA_OUTPUT为输出地址
 */
public class CropImageActivity extends BaseActivity {

    /**
     * 读入图片的最大边长，大图按2的倍数缩小
     */
    private static final int MAX_SIDE = 1024;

    /**
     * The destination taken from the launching intent's MediaStore.EXTRA_OUTPUT extra.
     */
    private Uri output;
    /**
     * Both previewed and saved, so the saved image matches the preview exactly.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("裁剪", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        setTextViewVisibily("完成", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOutput();
            }
        });

        output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap source = decode(getIntent().getData());
        if (source == null) {
            ToastUtil.showToast(this, "图片读取失败");
            finish();
            return;
        }
        // Missing ratio extras default to 0, which cropToAspect treats as "keep the whole image".
        cropped = cropToAspect(source, getIntent().getIntExtra(Crop.EXTRA_ASPECT_X, 0),
                getIntent().getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
        ((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(cropped);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels, so the sample
            // size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Doubles until the longer side fits. For example 3000x2000: 3000/1 and 3000/2 = 1500
            // both exceed 1024, and 3000/4 = 750 does not, so sampleSize is 4 and the decode is
            // about 750x500.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 取图片中间最大的aspectX:aspectY区域，比例为0时取整张图。
     * 如600x400按1:1取中间的400x400
     */
    private static Bitmap cropToAspect(Bitmap source, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        int width = source.getWidth();
        // Starts from the full width. Trace for 400x600 at 16:9: height = 400*9/16 = 225, which
        // fits, so the crop is 400x225 at y = (600-225)/2 = 187.
        int height = width * aspectY / aspectX;
        // When the full width would need more height than the image has, the full height is used
        // and the width is derived from it instead.
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        // Integer division centres the region, putting any odd pixel on the far side.
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    private void saveOutput() {
        try {
            OutputStream out = getContentResolver().openOutputStream(output);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "图片保存失败");
            // On failure the screen stays open, so the user can tap "完成" again.
            return;
        }
        Intent result = new Intent();
        // The Uri goes back under the same key Crop.getOutput reads.
        result.putExtra(MediaStore.EXTRA_OUTPUT, output);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
