/*
 * Inflates the given layout in the constructor and immediately calls the subclass's initView and
 * setLayoutParam. Because those calls happen inside the super constructor, they run before the
 * subclass's field initializers. A result is passed back through the callback given with
 * showAsDropDown when closeAndReturn is called.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗基类：构造时加载布局并调用 initView、setLayoutParam；
 * showAsDropDown 时给回调，closeAndReturn 关闭并返回结果。
 */
public abstract class BasePopWindow extends PopupWindow {

    /**
     * 结果回调
     */
    public interface PopWindowCallBack {
        void tipCallBack(Object object);
    }

    protected Context mContext;
    protected PopWindowCallBack popWindowCallBack;

    public BasePopWindow(Context context, int layoutId) {
        super(context);
        this.mContext = context;
        // Inflated without a parent, so the layout's root size attributes are not applied;
        // setLayoutParam is where the size belongs.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        initView(contentView);
        setLayoutParam();
    }

    /**
     * 取控件
     */
    public abstract void initView(View view);

    /**
     * 宽高、背景、外部点击等
     */
    public abstract void setLayoutParam();

    /**
     * 在 anchor 下方显示
     */
    public void showAsDropDown(View anchor, PopWindowCallBack callBack) {
        this.popWindowCallBack = callBack;
        // The callback is stored before showing; calling PopupWindow's plain
        // showAsDropDown(anchor) keeps the previous callback.
        showAsDropDown(anchor);
    }

    public boolean isShow() {
        return isShowing();
    }

    public void close() {
        dismiss();
    }

    /**
     * 关闭并把结果交给 showAsDropDown 时给的回调
     */
    public void closeAndReturn(Object object) {
        close();
        // The callback runs after dismiss, so a dismiss listener from setTouchOutSide has already
        // fired by then.
        if (popWindowCallBack != null) {
            popWindowCallBack.tipCallBack(object);
        }
    }

    /**
     * 点击外部关闭，关闭时通知 listener
     */
    public void setTouchOutSide(OnDismissListener listener) {
        setOutsideTouchable(true);
        setOnDismissListener(listener);
    }
}
