/*
 * Builds the first-launch agreement dialog entirely in code, giving BaseDialog no layout to
 * inflate. The body text holds two tappable spans that close the dialog without a result and open
 * a web page activity. The two buttons close it and hand a result string to the callback given to
 * tipShow. BaseDialog calls createView, then initView, then getParams from its onCreate, so the
 * window width set in getParams is applied after the views exist.
 */
package com.cytalin.unificationmain.ui.welcome.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;

/**
 * 首次启动的用户协议与隐私政策对话框：同意返回"agree"，不同意返回"reject"
 */
public class AgreementDialog extends BaseDialog {

    /**
     * Shared by the link spans and the agree button so both draw in the same color.
     */
    private static final int LINK_COLOR = Color.parseColor("#4c90f9");

    /**
     * Layout id 0 is never inflated, because createView is overridden and does not call the
     * default version.
     */
    public AgreementDialog(Context context) {
        // 必须选择同意或不同意，点窗口外和返回键都不关闭
        super(context, 0, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, false);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Converted once and reused for title and content padding; at density 2.0, dp(16) gives 32
        // pixels.
        int pad = dp(16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("用户协议和隐私政策");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        // The title gets no bottom padding, so only the content's top padding separates the two
        // text blocks.
        tvTitle.setPadding(pad, pad, pad, 0);
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvContent = new TextView(mContext);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvContent.setTextColor(Color.parseColor("#333333"));
        tvContent.setPadding(pad, pad, pad, pad);
        // The ClickableSpans inside this text only receive taps because of the movement method set
        // on the next line.
        tvContent.setText(buildContent());
        // 协议名称可点击
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a colored block from being drawn over a link while it is
        // pressed.
        tvContent.setHighlightColor(Color.TRANSPARENT);
        root.addView(tvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The height here is 1 raw pixel, not dp, so the separator is one physical pixel thick at
        // every density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvReject = button("不同意", Color.parseColor("#666666"));
        // Both buttons go through tipCloseAndReturn, which dismisses first and then passes the
        // string to the callback given to tipShow; if the dialog was shown without a callback, no
        // result is delivered.
        tvReject.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipCloseAndReturn("reject");
            }
        }, null));
        // Width 0 with weight 1 on both buttons splits the row evenly once the 1-pixel divider has
        // taken its share.
        buttons.addView(tvReject, new LinearLayout.LayoutParams(0, dp(48), 1));
        View divider = new View(mContext);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvAgree = button("同意", LINK_COLOR);
        tvAgree.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipCloseAndReturn("agree");
            }
        }, null));
        buttons.addView(tvAgree, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    // 协议说明文字，《用户协议》《隐私政策》打开对应页面
    private CharSequence buildContent() {
        // The append order fixes the span offsets: each appendLink reads the current length as its
        // start.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("欢迎使用！在使用前请您仔细阅读");
        appendLink(builder, "《用户协议》", "https://www.app-docs.example/mbzsagreement.html", "服务协议");
        builder.append("和");
        appendLink(builder, "《隐私政策》", "https://www.app-docs.example/mbzsprivacy.html", "隐私政策");
        builder.append("，了解我们对您个人信息的收集、使用和保护规则。点击“同意”即表示您已阅读并同意上述协议，开始使用我们的服务。");
        return builder;
    }

    /**
     * Appends text and covers exactly those characters with a ClickableSpan, from the length
     * before appending to the length after. The greeting is 15 characters and the first name is 6,
     * so the first span covers 15 to 21. EXCLUSIVE_EXCLUSIVE keeps text appended later, such as
     * the joining word, out of the span.
     */
    private void appendLink(SpannableStringBuilder builder, String text, final String url, final String title) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 先关闭（不回调），返回启动页时onRestart会再显示本对话框
                tipClose();
                // The target activity is resolved by name through StartActivityTools; the extras
                // carry this link's address and its title text.
                Intent intent = StartActivityTools.getActivityIntent(mContext, "UserAgreementActivity");
                intent.putExtra("url", url);
                intent.putExtra("nativeTitle", title);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds a plain centered TextView to act as a button; the caller adds the click listener and
     * weighted layout params.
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
        // Rounds to the nearest pixel instead of truncating: dp(1) at density 1.5 gives 1.5 + 0.5
        // = 2, where a plain cast would give 1.
        return (int) (v * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        // Changes the window's existing attributes object in place and returns it; BaseDialog then
        // sets the gravity and passes this object to setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 80% of the screen width in pixels, so a 1080-pixel-wide screen gives 864; the height
        // follows the content.
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
