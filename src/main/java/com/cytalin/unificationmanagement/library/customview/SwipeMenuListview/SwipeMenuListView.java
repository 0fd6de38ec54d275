/*
 * Lets each list row slide left to show a strip of buttons. setAdapter wraps the caller's adapter
 * in MenuAdapter, whose getView puts every row into a MenuLayout and binds a fresh SwipeMenu from
 * the creator. onInterceptTouchEvent and onTouchEvent share the gesture state: a down picks the
 * row, the first move past the slop chooses between a swipe and a vertical scroll, and the up
 * snaps the row open or shut. mOpenView remembers the open row, and a touch anywhere except on its
 * menu only closes it.
 */
package com.cytalin.unificationmanagement.library.customview.SwipeMenuListview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 行可左滑出菜单的列表。菜单由 SwipeMenuCreator 按行类型创建，
 * 点击菜单项回调 OnMenuItemClickListener（position 为适配器中的位置）。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Gesture state starts at NONE until the finger passes the slop. It becomes SWIPE for a
     * horizontal drag on a row with a menu, or SCROLL for a mostly vertical drag, and each down
     * resets it.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SCROLL = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private int mTouchSlop;
    private float mDownX, mDownY;
    private int mState = STATE_NONE;
    /**
     * Row offset at the down, so dragging an open row continues from its menu width instead of
     * jumping back to zero.
     */
    private int mStartScrollX;
    /** 按下时所在的行 */
    private MenuLayout mTouchView;
    /** 当前展开菜单的行 */
    private MenuLayout mOpenView;
    /** 本次触摸只用来收起菜单 */
    private boolean mSwallow;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    /**
     * 是否有行的菜单处于展开或正在滑动
     */
    public boolean getBool() {
        return mOpenView != null || mState == STATE_SWIPE;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeOpenMenu();
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeOpenMenu() {
        if (mOpenView != null) {
            mOpenView.scrollTo(0, 0);
            mOpenView = null;
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mState = STATE_NONE;
        mSwallow = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition gives an adapter position, while getChildAt takes an index among visible
        // children; e.g. position 12 with first visible 10 is child 2.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchView = child instanceof MenuLayout ? (MenuLayout) child : null;
        if (mOpenView != null) {
            // The open menu covers the rightmost getMenuWidth pixels of its row; e.g. a 1080 px
            // row with two 270 px buttons treats x >= 540 as on the menu, and such a touch reaches
            // the buttons or drags that row.
            boolean onOpenMenu = mTouchView == mOpenView && mDownX >= mOpenView.getWidth() - mOpenView.getMenuWidth();
            if (!onOpenMenu) {
                // 点在别处：只收起已展开的菜单
                closeOpenMenu();
                mSwallow = true;
            }
        }
        if (mTouchView != null) {
            // With no row under the finger mTouchView stays null, and checkSwipeStart then never
            // enters the swipe state.
            mStartScrollX = mTouchView.getScrollX();
        }
    }

    private void checkSwipeStart(MotionEvent ev) {
        if (mState != STATE_NONE) {
            return;
        }
        // Vertical wins only when dy passes both the slop and |dx|, and a horizontal move past the
        // slop swipes only on a row with a nonempty menu. With slop 24: dx -30 and dy 10 swipes,
        // dx 10 and dy 30 scrolls, and dx 20 with dy 20 stays undecided.
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            mState = STATE_SCROLL;
        } else if (Math.abs(dx) > mTouchSlop && mTouchView != null && mTouchView.getMenuWidth() > 0) {
            mState = STATE_SWIPE;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                if (mSwallow) {
                    // Claiming the down sends the whole touch to onTouchEvent, where mSwallow
                    // consumes it, so no row click fires while a menu closes.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkSwipeStart(ev);
                if (mState == STATE_SWIPE) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A swallowing touch consumes every event until its up or cancel, which clears the flag
        // for the next gesture.
        if (mSwallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwallow = false;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_NONE) {
                    checkSwipeStart(ev);
                    if (mState == STATE_SWIPE) {
                        // 取消列表本身的按下/长按
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mState == STATE_SWIPE) {
                    // The offset is the start offset plus how far the finger moved left; e.g.
                    // start 0, down at 800 and now at 650 gives 150, then clamped to 0..menu
                    // width.
                    int x = mStartScrollX + (int) (mDownX - ev.getX());
                    mTouchView.scrollTo(Math.max(0, Math.min(x, mTouchView.getMenuWidth())), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_SWIPE) {
                    mState = STATE_NONE;
                    // Snaps open past half the menu width; e.g. with a 540 px menu, an offset of
                    // 300 opens fully and 200 closes.
                    if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.scrollTo(mTouchView.getMenuWidth(), 0);
                        // Any earlier open row was closed by this touch's down unless it is this
                        // same row, so replacing the reference leaves no other row open.
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.scrollTo(0, 0);
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    return true;
                }
                // A non-swipe up resets the state and falls through, so ListView still performs
                // item clicks.
                mState = STATE_NONE;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 行容器：内容占满宽度，菜单排在内容右侧，向左滚动露出
     */
    private class MenuLayout extends ViewGroup {
        private View contentView;
        private LinearLayout menuView;
        private SwipeMenu menu;
        private int position;

        MenuLayout(Context context, View contentView) {
            super(context);
            this.contentView = contentView;
            addView(contentView);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        void setContentView(View view) {
            // When the wrapped adapter returns the same content view, nothing changes; a different
            // view replaces it at index 0 so it stays before the menu strip.
            if (view != contentView) {
                removeView(contentView);
                contentView = view;
                addView(contentView, 0);
            }
        }

        /**
         * 按菜单项重建按钮
         */
        void bindMenu(final SwipeMenu swipeMenu, final int pos) {
            // Stored before the null check, so a null menu makes getMenuWidth return 0 and no
            // swipe can start on this row.
            this.menu = swipeMenu;
            this.position = pos;
            menuView.removeAllViews();
            if (swipeMenu == null) {
                return;
            }
            List<SwipeMenuItem> items = swipeMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeOpenMenu();
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Sum of item widths in pixels; e.g. two default 90dp items at density 2.0 give 360, and
         * it is 0 with no menu or no items.
         */
        int getMenuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // Only a positive fixed height in the content's layout params is forced; wrap_content,
            // match_parent or missing params let the content choose its height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = contentView.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row reports only the content size; the menu, measured to its full width and the
            // content height, lies outside these bounds.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
            // Placed just right of the visible area, starting at x = width; scrollTo(menuWidth)
            // brings it fully into view.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
    }

    /**
     * 包装外部适配器，每行放进 MenuLayout
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout layout;
            if (convertView instanceof MenuLayout) {
                layout = (MenuLayout) convertView;
                // A recycled row may still be scrolled open from its old position; resetting it
                // and dropping mOpenView keeps the newly bound row closed.
                layout.scrollTo(0, 0);
                if (layout == mOpenView) {
                    mOpenView = null;
                }
                layout.setContentView(mAdapter.getView(position, layout.contentView, parent));
            } else {
                layout = new MenuLayout(getContext(), mAdapter.getView(position, null, parent));
            }
            SwipeMenu menu = null;
            if (mMenuCreator != null) {
                // A new SwipeMenu is made on every bind, filled by view type and then adjusted for
                // this position.
                menu = new SwipeMenu();
                menu.setViewType(mAdapter.getItemViewType(position));
                mMenuCreator.create(menu);
                mMenuCreator.getView(position, menu);
            }
            layout.bindMenu(menu, position);
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so ListView recycles each MenuLayout only for
            // rows of the type its inner content came from.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
