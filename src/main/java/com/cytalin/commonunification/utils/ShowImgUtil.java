/*
 * Static image helpers: one loads a user avatar through the shared ImageLoader using the app-wide
 * avatar display options, the other tints a drawable with one color. The private constructor stops
 * the class from being created.
 */
package com.cytalin.commonunification.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import com.cytalin.commonunification.app.CommonApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ShowImgUtil {

    private ShowImgUtil() {
    }

    /**
     * 显示用户头像
     *
     * @param context
     * @param url
     * @param imgView
     */
    public static void showUserAvator(Context context, String url, ImageView imgView) {
        // The context argument is not used. Display settings come from
        // CommonApplication.userLogoDisplayImgOption.
        ImageLoader.getInstance().displayImage(url, imgView, CommonApplication.userLogoDisplayImgOption);
    }


    /**
     * 修改控件着色  wrapTintColor
     *
     * @param drawable
     * @param color
     * @return
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // Tinting applies to the wrapped drawable, so callers must use the returned value.
        // ColorStateList.valueOf gives the same color for every state.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(color));
        return wrapped;
    }
}
