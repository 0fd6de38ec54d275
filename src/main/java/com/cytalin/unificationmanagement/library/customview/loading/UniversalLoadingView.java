package com.cytalin.unificationmanagement.library.customview.loading;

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
 * 通用加载视图：加载中、加载失败（点击重新加载）、隐藏。初始为隐藏
 */
public class UniversalLoadingView extends LinearLayout {

    public enum State {
        LOADING, LOADING_FALIED, GONE
    }

    public interface ReloadListner {
        void reload();
    }

    private ProgressBar progressBar;
    private TextView tvMsg;
    private State state = State.GONE;
    private ReloadListner reloadListener;

    public UniversalLoadingView(Context context) {
        super(context);
        init();
    }

    public UniversalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#88ffffff"));
        setClickable(true);
        progressBar = new ProgressBar(getContext());
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvMsg = new TextView(getContext());
        tvMsg.setTextColor(Color.parseColor("#999999"));
        addView(tvMsg, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == State.LOADING_FALIED && reloadListener != null) {
                    setLoadState(State.LOADING);
                    reloadListener.reload();
                }
            }
        });
        setLoadState(State.GONE);
    }

    public void setOnReloadListener(ReloadListner reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * 切换状态，可在任意线程调用
     */
    public void postLoadState(final State newState) {
        post(new Runnable() {
            @Override
            public void run() {
                setLoadState(newState);
            }
        });
    }

    private void setLoadState(State newState) {
        state = newState;
        switch (newState) {
            case LOADING:
                setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                tvMsg.setText("加载中...");
                break;
            case LOADING_FALIED:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                tvMsg.setText("加载失败，点击重新加载");
                break;
            case GONE:
            default:
                setVisibility(View.GONE);
                break;
        }
    }
}
