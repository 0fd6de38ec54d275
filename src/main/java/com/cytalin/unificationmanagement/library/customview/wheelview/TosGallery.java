/*
 * Vertical wheel picker built on AdapterView, three rows tall with the selected row centred. Each
 * layout pass recycles all children by view type and rebuilds up to five rows around mSelected,
 * shifted by mOffset. Dragging changes mOffset, and applyOffset turns each half row of travel into
 * a selection step. Release or cancel zeroes the offset and fires OnEndFlingListener. The adapter
 * observer clamps the selection when data changes, and cycle mode wraps positions so the wheel has
 * no ends.
 */
package com.cytalin.unificationmanagement.library.customview.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：同时显示三行，中间一行为选中项。拖动切换选中项，
 * 松手后对齐到整行并回调 OnEndFlingListener；点上/下一行也会选中它。
 */
public class TosGallery extends AdapterView<Adapter> {

    /**
     * 拖动结束、选中项确定后回调
     */
    public interface OnEndFlingListener {
        void onEndFling(TosGallery gallery);
    }

    /**
     * 行的布局参数
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Item height is the view height divided by this, so exactly three rows fill the view.
     */
    private static final int VISIBLE_ITEMS = 3;

    private Adapter mAdapter;
    /**
     * Keeps the selection in range after data changes: selected 8 with 5 items left becomes 4, and
     * an empty adapter gives 0.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getCount();
            if (mSelected >= count) {
                mSelected = Math.max(0, count - 1);
            }
            mOffset = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    /**
     * Spare child views keyed by adapter view type, filled from the current children at the start
     * of each layout pass and drawn from while rebuilding.
     */
    private final SparseArray<List<View>> mRecycler = new SparseArray<List<View>>();
    /** 当前各行的类型，与子视图顺序一致 */
    private final List<Integer> mChildTypes = new ArrayList<Integer>();

    /**
     * Adapter position of the centre row.
     */
    private int mSelected = 0;
    /** 拖动偏移，正值表示内容向上移动 */
    private int mOffset = 0;
    private boolean mScrollCycle = false;
    private OnEndFlingListener mOnEndFlingListener;

    private float mDownY, mLastY;
    private boolean mMoved;
    private int mTouchSlop;

    public TosGallery(Context context) {
        super(context);
        init();
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        this.mOnEndFlingListener = listener;
    }

    /**
     * 是否首尾相接循环滚动
     */
    public void setScrollCycle(boolean scrollCycle) {
        this.mScrollCycle = scrollCycle;
        requestLayout();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is detached so its changes no longer relayout this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Spare views belong to the old adapter's view types, so they are discarded rather than
        // reused.
        mRecycler.clear();
        removeAllViewsInLayout();
        mChildTypes.clear();
        mSelected = 0;
        mOffset = 0;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        requestLayout();
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        // Children are only created for existing positions from mSelected − 2 up. In cycle mode
        // all five exist, so the centre is child 2. Otherwise rows above are missing near the
        // start, so mSelected 1 means child 1.
        return getChildAt(mScrollCycle ? 2 : Math.min(mSelected, 2));
    }

    @Override
    public int getSelectedItemPosition() {
        // INVALID_POSITION marks that nothing is selected while the adapter is empty.
        return getCount() == 0 ? INVALID_POSITION : mSelected;
    }

    @Override
    public void setSelection(int position) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Out-of-range positions are clamped: −3 becomes 0 and 50 with 10 items becomes 9.
        mSelected = Math.max(0, Math.min(position, count - 1));
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    protected int getItemHeight() {
        return getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height the view asks for three 44 dp rows, 264 px at density 2,
            // capped by an AT_MOST limit.
            int h = (int) (VISIBLE_ITEMS * 44 * getResources().getDisplayMetrics().density);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutItems();
    }

    private void layoutItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // mChildTypes runs parallel to the children, so each child returns to its own type's
            // scrap list.
            int type = mChildTypes.get(i);
            List<View> scrap = mRecycler.get(type);
            if (scrap == null) {
                scrap = new ArrayList<View>();
                mRecycler.put(type, scrap);
            }
            scrap.add(child);
        }
        // The InLayout variants change children without requesting another layout, which would
        // loop back here.
        removeAllViewsInLayout();
        mChildTypes.clear();
        int count = getCount();
        int h = getItemHeight();
        if (count == 0 || h <= 0) {
            return;
        }
        int width = getWidth();
        // Top of the centre row: a height of 396 gives h 132 and centerTop 132.
        int centerTop = (getHeight() - h) / 2;
        for (int k = -2; k <= 2; k++) {
            int pos = mSelected + k;
            if (mScrollCycle) {
                // Positions wrap in both directions: with 10 items, −1 becomes 9 and 11 becomes 1.
                pos = ((pos % count) + count) % count;
            } else if (pos < 0 || pos >= count) {
                continue;
            }
            int type = mAdapter.getItemViewType(pos);
            List<View> scrap = mRecycler.get(type);
            View convert = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1) : null;
            View child = mAdapter.getView(pos, convert, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Adapter views without layout params get full width and one row height.
                params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            }
            addViewInLayout(child, -1, params, true);
            mChildTypes.add(type);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            // Rows stack from the centre and shift up by mOffset: k −1 with offset 40 gives 132 −
            // 132 − 40 = −40; rows at ±2 only come into view while dragging.
            int childTop = centerTop + k * h - mOffset;
            child.layout(0, childTop, width, childTop + h);
        }
    }

    /**
     * 按偏移换选中项，非循环时停在两端
     */
    private void applyOffset() {
        int count = getCount();
        int h = getItemHeight();
        if (count == 0 || h <= 0) {
            mOffset = 0;
            return;
        }
        // Each half row of travel advances one item: h 132 and offset 70 reach 66, so the
        // selection moves down one and the offset becomes −62.
        while (mOffset >= h / 2 && (mScrollCycle || mSelected < count - 1)) {
            mSelected = mScrollCycle ? (mSelected + 1) % count : mSelected + 1;
            mOffset -= h;
        }
        while (mOffset <= -h / 2 && (mScrollCycle || mSelected > 0)) {
            mSelected = mScrollCycle ? (mSelected - 1 + count) % count : mSelected - 1;
            mOffset += h;
        }
        // Without cycling, no leftover offset may pull past the first or last item.
        if (!mScrollCycle) {
            if (mSelected == 0 && mOffset < 0) {
                mOffset = 0;
            }
            if (mSelected == count - 1 && mOffset > 0) {
                mOffset = 0;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mMoved = false;
                // The parent is asked not to intercept so vertical drags inside scrolling
                // containers stay with the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    // Moving the finger up gives a positive offset, shifting rows up toward later
                    // items.
                    mOffset += (int) (mLastY - event.getY());
                    mLastY = event.getY();
                    applyOffset();
                    // Children are rebuilt directly instead of via requestLayout so the rows
                    // follow the finger on this frame.
                    layoutItems();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // 点击上/下行
                    int h = getItemHeight();
                    int centerTop = (getHeight() - h) / 2;
                    if (h > 0) {
                        // Maps the tap to a row relative to the centre: h 132, centerTop 132 and y
                        // 300 give floor(168/132) = 1, one item forward; y 50 gives −1 and a
                        // centre tap gives 0.
                        int k = (int) Math.floor((event.getY() - centerTop) / h);
                        mOffset = k * h;
                        applyOffset();
                    }
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                }
                // Resets the offset so the rows snap to whole positions, and notifies the listener
                // even when the selection did not change.
                endFling();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endFling();
                return true;
        }
        // Other actions, such as extra pointers, get the default handling.
        return super.onTouchEvent(event);
    }

    private void endFling() {
        mOffset = 0;
        layoutItems();
        invalidate();
        if (mOnEndFlingListener != null) {
            mOnEndFlingListener.onEndFling(this);
        }
    }
}
