// Stand-in for com.google.android.flexbox.FlexboxLayoutManager on the support RecyclerView: items in rows that wrap at the width.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out every item (tag lists are short), row after row, left to right; scrolls vertically
 * when the rows are taller than the RecyclerView. Measures its content (wrap_content works).
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    /**
     * NOWRAP is the default in this stub, while the library's Context constructor starts with
     * FlexWrap.WRAP, so here rows wrap only after setFlexWrap is called.
     */
    private int flexWrap = FlexWrap.NOWRAP;
    private int alignItems = AlignItems.FLEX_START;
    private int verticalOffset;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    /** Only FlexDirection.ROW. */
    public void setFlexDirection(int flexDirection) {
        // Throws for ROW_REVERSE, COLUMN and COLUMN_REVERSE, which the library lays out.
        if (flexDirection != FlexDirection.ROW) {
            throw new IllegalArgumentException("only FlexDirection.ROW is supported");
        }
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            verticalOffset = 0;
            contentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        List<View> line = new ArrayList<>();
        List<Integer> lineLefts = new ArrayList<>();
        // Every item is bound and placed at once, even off-screen ones, whereas the library lays
        // out and recycles only what is near the visible area.
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = outerWidth(child);
            if (flexWrap != FlexWrap.NOWRAP && x > left && x + width > right) {
                layoutLine(line, lineLefts, y, lineHeight);
                y += lineHeight;
                x = left;
                lineHeight = 0;
                line.clear();
                lineLefts.clear();
            }
            line.add(child);
            lineLefts.add(x);
            x += width;
            lineHeight = Math.max(lineHeight, outerHeight(child));
        }
        layoutLine(line, lineLefts, y, lineHeight);
        contentHeight = y + lineHeight + getPaddingBottom();
        // keep the scroll position inside the new content, then apply it
        verticalOffset = Math.max(0, Math.min(verticalOffset, contentHeight - getHeight()));
        offsetChildrenVertical(-verticalOffset);
    }

    private void layoutLine(List<View> line, List<Integer> lefts, int top, int lineHeight) {
        for (int i = 0; i < line.size(); i++) {
            View child = line.get(i);
            int height = outerHeight(child);
            // Only STRETCH changes placement here; CENTER, FLEX_END and BASELINE sit at the line's
            // top like FLEX_START, unlike the library.
            if (alignItems == AlignItems.STRETCH && height < lineHeight) {
                int innerHeight = child.getMeasuredHeight() + lineHeight - height;
                child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(innerHeight, View.MeasureSpec.EXACTLY));
                height = lineHeight;
            }
            int l = lefts.get(i);
            layoutDecoratedWithMargins(child, l, top, l + outerWidth(child), top + height);
        }
    }

    private int outerWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return contentHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(verticalOffset + dy, contentHeight - getHeight()));
        int consumed = target - verticalOffset;
        verticalOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
