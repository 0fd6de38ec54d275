/*
 * Holds full-width columns in one horizontal LinearLayout inside a HorizontalScrollView and, with
 * snapping on, replaces inertial flings with jumps to whole pages. onMeasure stretches every
 * column to the view's width. onTouchEvent clears the fling direction on each down; fling records
 * a direction; on release, snapToPage picks the target page, scrolls there and reports a changed
 * page. currentPage holds the page state and is reset by clearBoard.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向分页的列容器：每列与本控件同宽，可设为松手时停在整列，翻页时回调 PageChangeListener
 */
public class BoardView extends HorizontalScrollView {

    public interface PageChangeListener {
        void pageChange(int position);
    }

    private LinearLayout columnLayout;
    private boolean snapToColumns;
    private PageChangeListener pageChangeListener;
    /**
     * Changed only by snapToPage and clearBoard, so with snapping off it stays 0 and the listener
     * is never called.
     */
    private int currentPage = 0;
    /** 本次手势的快速滑动方向：1 向后一页，-1 向前一页，0 无 */
    private int flingDirection = 0;

    public BoardView(Context context) {
        super(context);
        init();
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        columnLayout = new LinearLayout(getContext());
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single child, so columns are added to columnLayout
        // instead of to this view.
        addView(columnLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 松手时是否停在整列
     */
    public void setSnapToColumnsWhenScrolling(boolean snap) {
        this.snapToColumns = snap;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 在 index 处加一列
     */
    public void addColumn(int index, View view) {
        // Detaches the view from an earlier parent, because addView rejects a view that already
        // has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clamps to the valid insert range: with 4 columns, index -3 becomes 0 and index 10
        // becomes 4, which appends.
        index = Math.max(0, Math.min(index, columnLayout.getChildCount()));
        // Before the first layout getWidth() is 0, so MATCH_PARENT stands in until onMeasure
        // replaces it with the real width.
        columnLayout.addView(view, index, new LinearLayout.LayoutParams(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 移除全部列，回到第一页
     */
    public void clearBoard() {
        columnLayout.removeAllViews();
        scrollTo(0, 0);
        currentPage = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < columnLayout.getChildCount(); i++) {
            View column = columnLayout.getChildAt(i);
            ViewGroup.LayoutParams lp = column.getLayoutParams();
            // Column params are updated in place before super.onMeasure, so this same pass uses
            // them. With width 1080, every column becomes 1080 wide and page n starts at scrollX
            // n×1080.
            if (width > 0 && lp.width != width) {
                lp.width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void fling(int velocityX) {
        if (snapToColumns) {
            // 整列对齐时不惯性滑动，只记下方向
            flingDirection = velocityX > 0 ? 1 : -1;
        } else {
            super.fling(velocityX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Resetting on each down keeps a fling from an earlier gesture from steering this
            // release.
            flingDirection = 0;
        }
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // This runs after super has handled the UP, and super calls fling during UP when the swipe
        // is fast enough, so flingDirection is already set here.
        if (snapToColumns && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            snapToPage();
        }
        return handled;
    }

    private void snapToPage() {
        int width = getWidth();
        int count = columnLayout.getChildCount();
        if (width <= 0 || count == 0) {
            return;
        }
        // A fling moves one page from currentPage; otherwise the nearest page is chosen. With
        // width 1000 and no fling, scrollX 1600 gives (1600+500)/1000 = 2, while scrollX 1400
        // gives 1.
        int page = flingDirection != 0 ? currentPage + flingDirection : (getScrollX() + width / 2) / width;
        // Clamps to the existing columns, so a forward fling on the last of 3 pages stays at page
        // 2.
        page = Math.max(0, Math.min(page, count - 1));
        flingDirection = 0;
        // scrollTo jumps straight to the page boundary without animating.
        scrollTo(page * width, 0);
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.pageChange(page);
            }
        }
    }
}
