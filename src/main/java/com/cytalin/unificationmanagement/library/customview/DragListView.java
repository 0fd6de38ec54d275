/*
 * Implements drag-to-reorder by moving one row view with translationY while the list itself stays
 * still. A long press only notifies createDragListener; the caller then calls createDrag, which
 * marks that visible row and recolors it. From then until release, onInterceptTouchEvent claims
 * the events so that onTouchEvent can move the row and finally call onDropListener. The list never
 * reorders adapter data; the caller does that in onDropListener.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 长按行后可拖动排序的列表：长按回调 createDragListener，调用方同意时调用 createDrag 开始拖动，
 * 松手时回调 onDropListener(原位置, 松手处的位置；列表外为 -1)，由调用方移动数据
 */
public class DragListView extends ListView {

    public interface MyOnItemLongClickListener {
        void createDragListener(int position);

        void onDropListener(int from, int to);
    }

    private MyOnItemLongClickListener myOnItemLongClickListener;
    private int dragBackgroundColor = 0x22000000;
    private View dragView;
    /**
     * Saved so the row's own background is put back on drop.
     */
    private Drawable dragViewOldBackground;
    private int dragPosition = INVALID_POSITION;
    private float downY;

    public DragListView(Context context) {
        super(context);
        init();
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (myOnItemLongClickListener != null) {
                    myOnItemLongClickListener.createDragListener(position);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setMyOnItemLongClickListener(MyOnItemLongClickListener listener) {
        this.myOnItemLongClickListener = listener;
    }

    /**
     * 被拖动行的背景色
     */
    public void setDragBackgroundColor(int color) {
        this.dragBackgroundColor = color;
    }

    /**
     * 开始拖动第 position 行
     */
    public void createDrag(int position) {
        // getChildAt takes an index among visible rows: position 12 with first visible 10 gives
        // child 2. A row that is off screen gives null, and no drag starts.
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        dragPosition = position;
        dragView = view;
        dragViewOldBackground = view.getBackground();
        view.setBackgroundColor(dragBackgroundColor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded on every down, including the down of the long-press gesture, so the drag
            // offset is measured from the original press point.
            downY = ev.getY();
        }
        if (dragView != null) {
            // While a drag is active, every event is claimed so that no child row handles it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The row follows the finger's vertical offset from the down point, without
                // clamping and without scrolling the list.
                dragView.setTranslationY(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = dragPosition;
                dragView.setTranslationY(0);
                int to = ev.getActionMasked() == MotionEvent.ACTION_UP
                        ? pointToPosition((int) ev.getX(), (int) ev.getY()) : INVALID_POSITION;
                dragView.setBackground(dragViewOldBackground);
                dragView = null;
                dragPosition = INVALID_POSITION;
                // 结束列表自身的按下状态
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (myOnItemLongClickListener != null) {
                    // Called after the drag state is cleared, so the listener can refresh the
                    // adapter or start a new drag.
                    myOnItemLongClickListener.onDropListener(from, to);
                }
                return true;
        }
        return true;
    }
}
