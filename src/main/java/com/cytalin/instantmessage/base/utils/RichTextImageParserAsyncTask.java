/*
 * Parses HTML into styled text in the task's background step, fetching each img source over the
 * network inside Html.fromHtml's image callback, then sets the result on a TextView. A static weak
 * map records the newest task per TextView at start. On completion only that task may write, so a
 * recycled list row is not overwritten by an older, slower request. Images are scaled down to fit
 * the view's content width.
 */
package com.cytalin.instantmessage.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.cytalin.instantmessage.base.task.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 富文本(HTML)解析：后台下载其中的图片，完成后显示到TextView
 */
public class RichTextImageParserAsyncTask extends AsyncTask<String, Void, Spanned> {

    /** 每个TextView最后一次启动的解析任务 */
    private static final Map<TextView, RichTextImageParserAsyncTask> LATEST_TASKS =
            new WeakHashMap<TextView, RichTextImageParserAsyncTask>();

    private Context mContext;
    private TextView textView;

    public RichTextImageParserAsyncTask(Context context, TextView textView) {
        this.mContext = context;
        this.textView = textView;
    }

    @Override
    protected void onPreExecute() {
        // Registering here replaces any earlier task for the same view, which makes that earlier
        // task's result be dropped in onPostExecute.
        synchronized (LATEST_TASKS) {
            LATEST_TASKS.put(textView, this);
        }
    }

    @Override
    protected Spanned doInBackground(String... params) {
        // Null or missing input is treated as empty HTML, giving an empty Spanned rather than an
        // error.
        String html = params == null || params.length == 0 || params[0] == null ? "" : params[0];
        return Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Called once for each img tag while fromHtml parses, so the images download one
                // after another.
                return loadImage(source);
            }
        }, null);
    }

    @Override
    protected void onPostExecute(Spanned spanned) {
        // 行被复用后只显示最后一次请求的内容
        synchronized (LATEST_TASKS) {
            if (LATEST_TASKS.get(textView) != this) {
                return;
            }
            // Removing the entry after a match lets the weak map drop the view; any task still
            // running for it will find no entry and skip.
            LATEST_TASKS.remove(textView);
        }
        textView.setText(spanned);
    }

    /**
     * 下载图片，宽度不超过TextView可用宽度(未测量时为屏幕宽度)
     */
    private Drawable loadImage(String source) {
        try {
            InputStream in = new URL(source).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            // Example: a 1000x500 image in a view 600 wide after padding is drawn at 600x300;
            // narrower images keep their own size. Width is 0 before the view is measured, hence
            // the screen-width fallback.
            int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (maxWidth <= 0) {
                maxWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            return drawable;
        } catch (Exception e) {
            LogUtils.paintE(LogUtils.DEBUG, "load image failed: " + source, this);
            return null;
        }
    }
}
