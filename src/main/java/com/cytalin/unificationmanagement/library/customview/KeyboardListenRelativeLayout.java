/*
 * Detects the soft keyboard from the layout's own height changes. Keyboard detection only works
 * when the window resizes for the keyboard. The tallest height seen is taken as the keyboard-free
 * height. Each later resize at the same width compares against it and reports only changes between
 * shown and hidden to the listener.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 通过自身高度变化判断软键盘弹出/收起的 RelativeLayout（窗口需 adjustResize）
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    private static final int KEYBOARD_STATE_INIT = -1;
    private static final int KEYBOARD_STATE_HIDE = -2;
    private static final int KEYBOARD_STATE_SHOW = -3;

    /**
     * keyboardHeight 为高度变化量，state 为 KEYBOARD_STATE_HIDE(-2) 或 KEYBOARD_STATE_SHOW(-3)
     */
    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int keyboardHeight, int state);
    }

    private IOnKeyboardStateChangedListener listener;
    /**
     * Grows monotonically and never shrinks, so it stays the largest height this view has had.
     */
    private int maxHeight;
    /**
     * INIT until the first qualifying resize, so the first computed state is always reported.
     */
    private int state = KEYBOARD_STATE_INIT;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Updated before the early return, so the first layout and width changes still set the
        // reference height.
        maxHeight = Math.max(maxHeight, h);
        // Skips the first layout (old height 0) and any width change, such as rotation, where a
        // height change does not mean the keyboard moved.
        if (oldh == 0 || oldw != w) {
            return;
        }
        // 高度比最高时少了四分之一以上视为键盘弹出
        int newState = maxHeight - h > maxHeight / 4 ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE;
        // With maxHeight 1800 and h 1000, the 800px drop exceeds 450, so the state is SHOW. The
        // listener fires only on a transition, and receives the drop as the keyboard height.
        if (newState != state) {
            state = newState;
            if (listener != null) {
                listener.onKeyboardStateChanged(maxHeight - h, newState);
            }
        }
    }
}
