/*
 * Gives dialogs a fixed setup sequence. The constructor stores the layout, gravity and cancel
 * flags and routes cancel events to an optional CancelCallBack. onCreate builds the view through
 * createView, hands it to initView, and then applies the gravity and getParams to the window. A
 * result reaches a caller only through tipCloseAndReturn; tipClose and cancelling skip the
 * TipCallBack.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类：子类给出布局、样式和位置，在 initView 里取控件，在 getParams 里给出窗口大小。
 * 视图在第一次显示时创建，所以子类构造方法里 super 之后赋的字段在 initView 中已可用。
 */
public abstract class BaseDialog extends Dialog {

    /**
     * 确定/返回结果的回调
     */
    public interface TipCallBack {
        void tipCallBack(Object object);
    }

    /**
     * 取消的回调（取消按钮或返回键）
     */
    public interface CancelCallBack {
        void cancelCallBack(Object object);
    }

    protected Context mContext;
    protected TipCallBack tipCallBack;
    protected CancelCallBack cancelCallBack;

    /**
     * Read only by the default createView; subclasses that override createView may pass any value.
     */
    private int layoutId;
    private int gravity;

    /**
     * @param layoutId            布局
     * @param styleId             对话框样式
     * @param gravity             窗口位置，如 Gravity.CENTER、Gravity.BOTTOM
     * @param touchOutSideCancel  点击窗口外是否关闭
     * @param cancelable          返回键是否关闭
     */
    public BaseDialog(Context context, int layoutId, int styleId, int gravity, boolean touchOutSideCancel, boolean cancelable) {
        super(context, styleId);
        this.mContext = context;
        this.layoutId = layoutId;
        this.gravity = gravity;
        setCanceledOnTouchOutside(touchOutSideCancel);
        setCancelable(cancelable);
        // Fires only on cancel, such as the back key or an outside tap when the flags allow them;
        // tipClose dismisses without cancelling, so it does not reach cancelCallBack.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelCallBack != null) {
                    cancelCallBack.cancelCallBack(null);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which is why
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = createView(LayoutInflater.from(mContext));
        setContentView(root);
        initView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            // getParams runs after the content is set, so subclasses can read and change
            // getWindow().getAttributes() there.
            window.setAttributes(getParams());
        }
    }

    /**
     * 创建内容视图，默认加载构造方法给出的布局
     */
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(layoutId, null);
    }

    /**
     * 取控件、设置数据和监听
     */
    public abstract void initView(View view);

    /**
     * 窗口参数（宽高等）
     */
    public abstract WindowManager.LayoutParams getParams();

    /**
     * 显示，保留之前设置的回调
     */
    public void tipShow() {
        // Keeps any earlier tipCallBack, so a dialog first shown with tipShow(callBack) still
        // reports to that callback.
        show();
    }

    /**
     * 显示，callBack 在 tipCloseAndReturn 时收到结果
     */
    public void tipShow(TipCallBack callBack) {
        this.tipCallBack = callBack;
        show();
    }

    /**
     * 暂时隐藏，可再用 tipShow 显示
     */
    public void tipHide() {
        // Unlike tipClose, the window is only hidden, and tipShow shows it again.
        hide();
    }

    /**
     * 关闭
     */
    public void tipClose() {
        dismiss();
    }

    /**
     * 关闭并把结果交给 tipShow 时给的回调
     */
    public void tipCloseAndReturn(Object object) {
        // The dialog is dismissed before the callback runs, so the callback never sees it still on
        // screen.
        tipClose();
        if (tipCallBack != null) {
            tipCallBack.tipCallBack(object);
        }
    }

    /**
     * 点击窗口外可关闭，关闭时通知 listener
     */
    public void touchOutSideClose(DialogInterface.OnDismissListener listener) {
        // This replaces any earlier dismiss listener. It fires on every dismissal, including
        // tipClose and tipCloseAndReturn, not only on outside taps.
        setCanceledOnTouchOutside(true);
        setOnDismissListener(listener);
    }

    public void setCancelCallBack(CancelCallBack cancelCallBack) {
        this.cancelCallBack = cancelCallBack;
    }
}
