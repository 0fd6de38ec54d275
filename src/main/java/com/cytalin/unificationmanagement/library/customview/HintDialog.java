/*
 * Confirmation dialog built entirely in code inside a BaseDialog subclass. createView stacks an
 * optional title, the content text, a 1px rule and a button row, and the button labels fall back
 * to defaults when empty. getParams sizes the window to 80% of the screen width, with the height
 * wrapped to the content. The constructors differ only in which of title, button labels and
 * touch-outside closing they set, and all of them route through the four-argument constructor.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.schoolstudent.R;

/**
 * 提示/确认对话框：标题（可无）、内容、确定按钮，可带取消按钮。
 * 确定时关闭并回调 TipCallBack（结果 "1"），取消时关闭并回调 CancelCallBack。
 */
public class HintDialog extends BaseDialog {

    /**
     * Null or empty means no title view is added; the content-only constructors always pass null.
     */
    private String title;
    private String content;
    private String cancelText;
    private String sureText;
    /**
     * When false, only the confirm button is built and it takes the whole row width.
     */
    private boolean showCancel;

    /**
     * @param showCancel 是否显示取消按钮
     */
    public HintDialog(Context context, String content, boolean showCancel) {
        this(context, null, content, showCancel);
    }

    public HintDialog(Context context, String title, String content, boolean showCancel) {
        super(context, 0, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
        this.title = title;
        this.content = content;
        this.showCancel = showCancel;
    }

    /**
     * @param cancelText 取消按钮文字，空则为“取消”
     * @param sureText   确定按钮文字，空则为“确定”
     */
    public HintDialog(Context context, String content, String cancelText, String sureText, boolean showCancel) {
        // Button labels are assigned after delegation; createView reads them and treats null or
        // empty as the default labels.
        this(context, null, content, showCancel);
        this.cancelText = cancelText;
        this.sureText = sureText;
    }

    /**
     * @param touchOutSideClose 点击窗口外是否关闭
     */
    public HintDialog(Context context, String content, boolean touchOutSideClose, boolean showCancel) {
        this(context, null, content, showCancel);
        // Plain Dialog setting applied on top of the shared constructor; the other constructors
        // leave the BaseDialog default.
        setCanceledOnTouchOutside(touchOutSideClose);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // One padding value, converted once, is used for the title, the content and the gaps
        // between them.
        int pad = dp(16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // TextUtils.isEmpty treats null and "" alike, so the title row is skipped in both cases
        // and the content then sits at the top.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(mContext);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(pad, pad, pad, 0);
            root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView tvContent = new TextView(mContext);
        tvContent.setText(content);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvContent.setTextColor(Color.parseColor("#333333"));
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(pad, pad, pad, pad);
        root.addView(tvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // Fixed 1px height rather than dp, so the rule stays a hairline at any density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The cancel button and its 1px divider are added together, and only in this branch.
        if (showCancel) {
            TextView tvCancel = button(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, Color.parseColor("#666666"));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialog.cancel() is used rather than a plain dismiss, so any cancel listener
                    // fires as well as the dismiss.
                    cancel();
                }
            });
            // Width 0 with weight 1 makes the buttons split the row equally, left over after the
            // 1px divider; each button is 48dp tall.
            buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, dp(48), 1));
            View divider = new View(mContext);
            divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView tvSure = button(TextUtils.isEmpty(sureText) ? "确定" : sureText, Color.parseColor("#4c90f9"));
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button always reports the string "1", whichever label is shown.
                tipCloseAndReturn("1");
            }
        });
        buttons.addView(tvSure, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Shared styling for both buttons; the caller supplies only the label and its colour.
     */
    private TextView button(String text, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int v) {
        // Converts dp to px with +0.5 rounding. For example, 48dp at a density of 1.33 is 63.84 +
        // 0.5 = 64.34, which truncates to 64.
        return (int) (v * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        // Edits the window's current attributes in place. On a screen 1080px wide the dialog
        // becomes 864px wide.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
