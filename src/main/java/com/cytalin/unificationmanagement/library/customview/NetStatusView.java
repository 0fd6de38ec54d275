/*
 * Full-area overlay for the state of a request: a spinner with a message, a failure message that
 * can be tapped to reload, an empty-data message, or hidden once data exists. setNetDisConnectView
 * stores the status and updates visibility and text. The click handler reads the stored status to
 * decide whether to call the reload listener.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求状态视图：加载中、加载失败（点击重新加载）、无数据；有数据时隐藏
 */
public class NetStatusView extends LinearLayout {

    public enum NetStatus {
        /**
         * NET_SUCCESS_HAS_DATA is the only state that hides the view.
         */
        NET_LOADING, NET_FAILD, NET_SUCCESS_NO_DATA, NET_SUCCESS_HAS_DATA
    }

    public interface ReloadListner {
        void reload();
    }

    private ProgressBar progressBar;
    private TextView tvStatus;
    /**
     * Written by setNetDisConnectView and read by the click handler.
     */
    private NetStatus netStatus;
    private ReloadListner reloadListener;

    public NetStatusView(Context context) {
        super(context);
        init();
    }

    public NetStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // White and clickable, so while visible it takes touches that would otherwise reach the
        // content underneath.
        setClickable(true);
        progressBar = new ProgressBar(getContext());
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvStatus = new TextView(getContext());
        tvStatus.setTextColor(Color.parseColor("#999999"));
        tvStatus.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tvStatus.setPadding(pad, pad, pad, pad);
        addView(tvStatus, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有失败状态可点击重新加载
                if (netStatus == NetStatus.NET_FAILD && reloadListener != null) {
                    reloadListener.reload();
                }
            }
        });
        // 初始显示加载中；是否可见由布局决定
        netStatus = NetStatus.NET_LOADING;
        // The spinner starts visible, matching this text.
        tvStatus.setText("加载中...");
    }

    /**
     * 切换显示状态
     */
    public void setNetDisConnectView(NetStatus status) {
        // Stored before the views are updated, so a tap afterwards sees the new state.
        this.netStatus = status;
        // The status must not be null: a switch on a null enum throws NullPointerException.
        switch (status) {
            case NET_LOADING:
                setVisibility(VISIBLE);
                // The spinner is shown again here because the failure and empty states hide it.
                progressBar.setVisibility(VISIBLE);
                tvStatus.setText("加载中...");
                break;
            case NET_FAILD:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                tvStatus.setText("加载失败，点击重新加载");
                break;
            case NET_SUCCESS_NO_DATA:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                tvStatus.setText("暂无数据");
                break;
            case NET_SUCCESS_HAS_DATA:
            default:
                // Only the whole view is hidden; the spinner and text keep their previous values
                // until the next state is set.
                setVisibility(GONE);
                break;
        }
    }

    public void setReloadListener(ReloadListner reloadListener) {
        this.reloadListener = reloadListener;
    }
}
