/*
 * Fills a ViewPager and a row of dots that the activity's layout must already contain under the
 * ids viewpager and dotgroup, using a caller-supplied list of page views. The dot size must be set
 * with the two setters before init, because init reads those fields when it creates the dots; left
 * unset they are 0. The page-change listener recolors the dots on each page switch, and init
 * colors page 0 once at the end.
 */
package com.cytalin.unificationmain.ui.welcome.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cytalin.schoolstudent.R;

import java.util.List;

/**
 * 引导页控制：guide_page 布局里的 ViewPager 显示各页，底部一排小点指示当前页
 */
public class GuideContoler {

    private Activity activity;
    // 底部指示器区域高度（像素）
    private int pageContolerHeight;
    // 小点宽高（像素）
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    /**
     * Kept as a field because selectIndicator, called later from the pager listener, walks its
     * children.
     */
    private LinearLayout indicatorLayout;

    public GuideContoler(Activity activity, int pageContolerHeight) {
        this.activity = activity;
        this.pageContolerHeight = pageContolerHeight;
    }

    public void setmIndicatorWidth(int mIndicatorWidth) {
        this.mIndicatorWidth = mIndicatorWidth;
    }

    public void setmIndicatorHeight(int mIndicatorHeight) {
        this.mIndicatorHeight = mIndicatorHeight;
    }

    /**
     * @param views 各引导页
     */
    public void init(final List views) {
        // Both lookups need the activity's content view to be set already, or they find nothing.
        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        indicatorLayout = activity.findViewById(R.id.dotgroup);
        ViewGroup.LayoutParams indicatorParams = indicatorLayout.getLayoutParams();
        indicatorParams.height = pageContolerHeight;
        indicatorLayout.setLayoutParams(indicatorParams);

        // Clearing first makes a repeated init rebuild the dots instead of adding a second set.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
            // 小点之间留一个小点宽度的间隔
            params.leftMargin = mIndicatorWidth / 2;
            params.rightMargin = mIndicatorWidth / 2;
            indicatorLayout.addView(dot, params);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key object, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every element of the raw List must be a View. Pages are the caller's own
                // objects, added here and removed in destroyItem but never recreated, so their
                // state survives paging.
                View view = (View) views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
        // The listener is only added after the adapter is set, so the first page's dot is colored
        // here.
        selectIndicator(0);
    }

    // 当前页的小点为蓝色，其它为灰色
    private void selectIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Each call builds a new drawable for every dot; the oval is a circle only when the
            // dot's width and height are equal.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor(i == position ? "#4c90f9" : "#cccccc"));
            indicatorLayout.getChildAt(i).setBackground(dot);
        }
    }
}
