/*
 * Keeps at most one loading dialog in a static field. Showing a new one first dismisses the
 * previous one, and hiding dismisses it and clears the field. The dialog is a dark padded column
 * with a progress spinner and a message, styled by the module's gray background theme.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytalin.schoolstudent.R;

/**
 * 全局加载对话框，同一时间只有一个
 */
public class UIHelper {

    /**
     * Holds the dialog, and through it its context, until hideDialogForLoading or the next show
     * clears it.
     */
    private static Dialog loadingDialog;

    /**
     * 显示加载对话框
     *
     * @param msg        提示文字，空时为“加载中...”
     * @param cancelable 返回键能否关闭
     */
    public static void showDialogForLoading(Context context, String msg, boolean cancelable) {
        // Clearing first keeps only one dialog alive, even when this call returns early.
        hideDialogForLoading();
        // A null context or a finishing activity leaves no dialog at all.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.parseColor("#cc000000"));
        root.addView(new ProgressBar(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvMsg = new TextView(context);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        tvMsg.setPadding(0, pad / 2, 0, 0);
        root.addView(tvMsg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingDialog = new Dialog(context, R.style.unification_uilibrary_module_gray_bg_style);
        loadingDialog.setContentView(root);
        loadingDialog.setCancelable(cancelable);
        // Touches outside never close it; only back does, and only when cancelable is true.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    public static void hideDialogForLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    // 所属界面已销毁
                }
            }
            // Cleared even when the dialog was already hidden or dismiss threw, so the next call
            // starts fresh.
            loadingDialog = null;
        }
    }
}
