/*
 * Renders text into a black-and-white QR code bitmap with ZXing and can overlay a centred logo
 * scaled to a fifth of the code's width.
 */
package com.cytalin.instantmessage.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class EncodingUtil {

    /**
     * 生成二维码
     *
     * @param logo    中间的图标，可为null
     * @param content 内容
     * @param size    边长(px)
     * @return 二维码图片
     * @throws WriterException 内容无法编码时
     */
    public static Bitmap createQRCode(Bitmap logo, String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 有图标时用高容错级别，图标遮挡部分仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        // Quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // The requested size is a minimum: when the content needs more modules, ZXing returns a
        // larger matrix, so width and height are read back from it.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout matching setPixels with stride width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            bitmap = addLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * 图标缩放到二维码边长的1/5后画在中间
     */
    private static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        int qrWidth = qr.getWidth();
        int qrHeight = qr.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero-sized logo returns the QR bitmap unchanged.
        if (logoWidth == 0 || logoHeight == 0) {
            return qr;
        }
        // The scale comes from the width alone, so the logo keeps its aspect ratio. For a 500 px
        // code and a 200 px wide logo, scale is 0.5, giving a 100 px logo.
        float scale = qrWidth / 5f / logoWidth;
        Bitmap result = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qr, 0, 0, null);
        // Scaling about the centre, then drawing at unscaled centred coordinates, keeps the logo
        // centred. A 200 px logo drawn at 150–350 on a 500 px code ends up at 200–300.
        canvas.scale(scale, scale, qrWidth / 2f, qrHeight / 2f);
        canvas.drawBitmap(logo, (qrWidth - logoWidth) / 2f, (qrHeight - logoHeight) / 2f, null);
        return result;
    }
}
