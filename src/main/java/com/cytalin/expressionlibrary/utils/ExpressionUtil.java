/*
 * Converts text holding "/"-delimited emoji keys into a SpannableString with image spans. For each
 * "/", it grows a key one character at a time and looks up each step in FaceData.gifFaceInfo and
 * then FaceData.staticFaceInfo. A gif match becomes an AnimatedImageSpan over a GifDrawable that
 * gets the caller's updateListener, and a static match becomes an ImageSpan over a scaled bitmap.
 * After a match, the key restarts empty and the scan goes on from the next character.
 */
package com.cytalin.expressionlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.cytalin.expressionlibrary.expressdata.FaceData;

/*
  表情解析
 */
public class ExpressionUtil {
    public static SpannableString getExpressionString(Context context, String str, GifDrawable.UpdateListener updateListener) {
        SpannableString spannableString = new SpannableString(str);
        try {
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) == '/') {
                    int end = i + 1;
                    String key = "/";
                    for (int j = end; j < str.length(); j++) {
                        key = key + str.charAt(j);
                        // Each time the key is extended it is looked up; prefixes that are in
                        // neither map fall through to the continue below.
                        if (key.contains("/")) {
                            //开始匹配表情
                            //只要有表情必须出现"/"
                            Integer gifValue = FaceData.gifFaceInfo.get(key);
                            if (gifValue != null) {
                                //说明是动态表情
                                GifDrawable gifDrawable = new GifDrawable(context, context.getResources().openRawResource(gifValue), updateListener);
                                AnimatedImageSpan animatedImageSpan = new AnimatedImageSpan(gifDrawable);
                                // The span covers exactly the key's characters: for "x/ab/y" with
                                // "/ab/" a key, the match comes at j = 4, so the span runs from 5
                                // - 4 = 1 to 5.
                                spannableString.setSpan(animatedImageSpan, (j + 1) - key.length(), j + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                key = "";
                            } else {
                                Integer value = FaceData.staticFaceInfo.get(key);
                                if (value == null)
                                    continue;
                                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), value);
                                // Static images are drawn at 40% size minus 10 px per side; a 100
                                // x 100 resource becomes 30 x 30.
                                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.4) - 10, (int) (bitmap.getHeight() * 0.4) - 10, false);
                                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                                spannableString.setSpan(imageSpan, (j + 1) - key.length(), j + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                key = "";
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // 解析出错时返回已解析的部分
        }
        // If an exception was thrown, the spans set so far are kept and the rest of the text stays
        // plain.
        return spannableString;

    }

}
