/*
 * Bitmap helpers: decoding Base64 images, filling transparent areas with a color, shrinking a
 * picture file to a JPEG in the app cache whose long side is at most 1280 px, and loading an image
 * through Universal Image Loader while sizing a view to a square or to the image's aspect ratio.
 */
package com.cytalin.instantmessage.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

    /** 压缩上传时图片长边的最大像素 */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * Base64字符串转Bitmap，失败返回null
     */
    public static Bitmap stringtoBitmap(String base64) {
        // Malformed Base64 throws and is caught here; decodeByteArray returns null for bytes that
        // are not an image, so both cases give null.
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 给图片加背景色（透明部分显示为该颜色）
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap bitmap) {
        // The source is drawn over a solid fill of the same size, so its alpha blends onto the
        // color; the source bitmap is left as is.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * 压缩图片：长边超过1280时等比缩小，按JPEG保存到缓存目录
     *
     * @param quality JPEG质量，-1表示原质量(100)
     * @return 压缩后文件路径，图片无法读取时返回null
     */
    public static String revitionImageSize(Context context, String path, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the dimensions without allocating pixels; a file that cannot
        // be read leaves non-positive sizes and returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles a power-of-two sample size while halving again would still leave the long side
        // at or above 1280. For 4000×3000: 4000/2 = 2000 passes, 4000/4 = 1000 stops, so the image
        // decodes at 2000×1500.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Finishes the exact fit that sampling cannot reach. 2000×1500 gives scale 0.64 and
        // becomes 1280×960; a long side of exactly 1280 is kept unscaled.
        if (longSide > MAX_IMAGE_SIDE) {
            float scale = (float) MAX_IMAGE_SIDE / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object, and recycling it then would destroy
            // the result.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The output keeps the source's base name with a .jpg extension, so "a.png" and "a.jpg"
        // both write compress/a.jpg. A leading-dot name such as ".x" keeps its whole name and
        // becomes ".x.jpg".
        File outFile = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality < 0 ? 100 : quality, out);
            out.flush();
        } finally {
            out.close();
            // The stream is closed and the bitmap recycled even when compress or flush throws.
            bitmap.recycle();
        }
        return outFile.getAbsolutePath();
    }

    /**
     * 显示图片
     *
     * @param url       图片地址
     * @param options   显示选项
     * @param imageView 显示图片的控件
     * @param sizeView  按图片调整大小的控件
     * @param size      square为true时为控件边长，否则为图片长边的最大值(px)
     * @param square    是否显示为正方形
     */
    public static void showImgage(String url, DisplayImageOptions options, ImageView imageView, final View sizeView,
                                  final int size, boolean square) {
        // The square path sets the size before loading and needs no listener.
        if (square) {
            setSize(sizeView, size, size);
            ImageLoader.getInstance().displayImage(url, imageView, options);
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null || loadedImage.getWidth() <= 0 || loadedImage.getHeight() <= 0) {
                    return;
                }
                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();
                // Scales by the long side. With 800×400 and size 300, scale is 0.375, giving
                // 300×150.
                float scale = (float) size / Math.max(width, height);
                setSize(sizeView, Math.round(width * scale), Math.round(height * scale));
            }
        });
    }

    /**
     * Reuses the view's existing params, so their type and margins are kept; a plain
     * ViewGroup.LayoutParams is created only when the view has none.
     */
    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
