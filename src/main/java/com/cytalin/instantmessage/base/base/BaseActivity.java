/*
 * Activity base that refreshes a connectivity flag on create and resume, and offers helpers that
 * restyle title-bar and status-bar views. Those views must already be in the subclass's layout, so
 * the helpers are called after setContentView. Each helper finds its view by id through
 * findTitleView, which logs a missing id. It then returns quietly, or skips type-specific steps,
 * when the view is absent or of another kind. The immersive helpers all start from
 * setImmergeState(), which lays content under a transparent status bar. The overloads then either
 * size a spacer view to the status bar or grow the title bar and its top padding.
 */
package com.cytalin.instantmessage.base.base;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Activity基类：标题栏与沉浸式状态栏的设置方法作用于调用方传入id的控件（控件在各页面自己的布局里）
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Initialized to this and set again in onCreate, for subclasses that need the activity as a
     * Context.
     */
    protected Context context = this;

    /** 网络是否连接，onCreate和onResume时更新 */
    protected boolean netConnected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Sampled only here and in onResume, so it can be stale while the activity stays in the
        // foreground.
        netConnected = isNetConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        netConnected = isNetConnected();
    }

    /**
     * False when there is no connectivity service or no active network; otherwise reports whether
     * the active network is connected.
     */
    private boolean isNetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private View findTitleView(int viewId) {
        View view = findViewById(viewId);
        if (view == null) {
            // A missing id is logged, not thrown; every caller must handle the null return.
            LogUtils.paintE(LogUtils.DEBUG, "view not found in layout: " + viewId, this);
        }
        return view;
    }

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public void setImmergeState() {
        Window window = getWindow();
        // Clearing the translucent flag and drawing system bar backgrounds lets setStatusBarColor
        // take effect. The layout flags let content extend under the bar while insets stay stable.
        // setStatusBarColor needs API 21 or later.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 沉浸式状态栏，barId的控件高度设为状态栏高度，占住状态栏的位置
     */
    public void setImmergeState(int barId) {
        setImmergeState();
        View bar = findTitleView(barId);
        if (bar == null) {
            return;
        }
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        if (params != null) {
            // Only an existing LayoutParams is resized; a view without one keeps its height but is
            // still shown.
            params.height = DisplayUtil.getStatusHeight(this);
            bar.setLayoutParams(params);
        }
        // Shown even if the layout hid it, since it now fills the status bar area.
        bar.setVisibility(View.VISIBLE);
    }

    /**
     * 沉浸式状态栏，barId的控件占住状态栏的位置并设为colorId的颜色
     */
    public void setImmergeState(int colorId, int barId) {
        setImmergeState(barId);
        // Looked up directly, so a missing id already logged by setImmergeState(barId) is not
        // logged twice.
        View bar = findViewById(barId);
        if (bar != null) {
            bar.setBackgroundColor(ContextCompat.getColor(this, colorId));
        }
    }

    /**
     * 沉浸式状态栏，标题栏rootId加高状态栏的高度，内容下移
     */
    public void setActionbarHeight(int rootId) {
        setImmergeState();
        View root = findTitleView(rootId);
        if (root == null) {
            return;
        }
        int statusHeight = DisplayUtil.getStatusHeight(this);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Only a fixed positive height grows; match_parent and wrap_content are negative and keep
        // their value, relying on the padding alone. Example: a 144 px bar with a 72 px status bar
        // becomes 216 px with 72 px more top padding. Each call adds again, so call it once per
        // view.
        if (params != null && params.height > 0) {
            params.height += statusHeight;
            root.setLayoutParams(params);
        }
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + statusHeight,
                root.getPaddingRight(), root.getPaddingBottom());
    }

    /**
     * 标题栏背景色，标题栏中的文字设为textColor
     */
    public void setActionBarBackground(int actionbarId, int colorId, int textColor) {
        View actionbar = findTitleView(actionbarId);
        if (actionbar == null) {
            return;
        }
        actionbar.setBackgroundColor(ContextCompat.getColor(this, colorId));
        setTextColor(actionbar, textColor);
    }

    private void setTextColor(View view, int textColor) {
        // Walks the whole subtree depth-first and recolors any TextView subclass, such as Button;
        // other leaf views are left alone. textColor is a color value, not a resource id.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextColor(group.getChildAt(i), textColor);
            }
        }
    }

    /**
     * 设置标题
     */
    public void setActionBarTitle(String title, int titleId) {
        View view = findTitleView(titleId);
        // instanceof is false for null, so a missing or non-TextView id changes nothing and the
        // view stays as it was.
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题及其颜色
     */
    public void setActionBarTitle(String title, int titleId, int colorId) {
        setActionBarTitle(title, titleId);
        // Direct lookup avoids logging a missing id a second time.
        View view = findViewById(titleId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, colorId));
        }
    }

    /**
     * 显示标题栏图标并设置点击事件
     */
    public void setActionbarIcon(int drawableId, int iconId, View.OnClickListener listener) {
        View view = findTitleView(iconId);
        if (view == null) {
            return;
        }
        // An ImageView gets the drawable as its image source; any other view gets it as its
        // background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableId);
        } else {
            view.setBackgroundResource(drawableId);
        }
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }

    /**
     * 标题栏图标显示网络图片并设置点击事件
     */
    public void setActionbarIcon(String url, int iconId, DisplayImageOptions options, View.OnClickListener listener) {
        View view = findTitleView(iconId);
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            // Views that are not ImageViews are still shown and made clickable, but no image is
            // loaded into them.
            ImageLoader.getInstance().displayImage(url, (ImageView) view, options);
        }
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }

    /**
     * 显示标题栏文字按钮并设置点击事件
     */
    public void setTextViewVisibily(String text, int textId, View.OnClickListener listener) {
        View view = findTitleView(textId);
        if (view == null) {
            return;
        }
        // A view that is not a TextView is still shown and given the listener, but its text is not
        // set.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }

    /**
     * 显示标题栏文字按钮，文字为colorId的颜色
     */
    public void setTextViewVisibily(String text, int textId, int colorId, View.OnClickListener listener) {
        setTextViewVisibily(text, textId, listener);
        // Direct lookup again, so a missing id is logged only once, by the call above.
        View view = findViewById(textId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, colorId));
        }
    }
}
