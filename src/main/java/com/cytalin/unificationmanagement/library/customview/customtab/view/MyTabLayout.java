/*
 * Horizontally scrolling tab bar built from CustomTabEntity data. setTabData copies the list and
 * builds one tab per entry. A tap on the current tab reports a reselect; a tap on any other goes
 * through clickTab, which sets currentTab, restyles, scrolls the tab into view and notifies the
 * listener. updateTabStyles keeps title colors, view selection and each entity's selected flag in
 * step with currentTab, and getTab finds a tab by reading a named property through reflection.
 */
package com.cytalin.unificationmanagement.library.customview.customtab.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.schoolstudent.R;
import com.cytalin.unificationmanagement.library.customview.ChildClickableLinearLayout;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.CustomTabEntity;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.OnTabSelectListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的标签栏。每个标签视图是 id 为 linear_click_tab 的 ChildClickableLinearLayout，
 * 内有标题输入框 tv_tab_title（默认不可编辑）和删除图标 iv_tab_del（默认隐藏），
 * 长按时交给 OnTabSelectListener.onTabLongClick 改为可编辑。
 */
public class MyTabLayout extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#4c90f9");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private LinearLayout tabsContainer;
    private List<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
    /**
     * -1 means no tab is selected; it is the start value and setTabData's fallback.
     */
    private int currentTab = -1;
    private OnTabSelectListener listener;

    public MyTabLayout(Context context) {
        super(context);
        init();
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Fill viewport widens the strip to the full width when the tabs are narrower, so their
        // weight 1 shares the leftover space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(getContext());
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 重建全部标签。当前位置超出新标签数时置为 -1
     */
    public void setTabData(List<CustomTabEntity> data) {
        tabEntities = new ArrayList<CustomTabEntity>();
        if (data != null) {
            tabEntities.addAll(data);
        }
        // The selection is kept by index only and the listener is not called; e.g. currentTab 3
        // stays with 5 new tabs but becomes -1 with 3.
        if (currentTab >= tabEntities.size()) {
            currentTab = -1;
        }
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            tabsContainer.addView(createTabView(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabStyles();
    }

    /**
     * Each listener captures position, so these views match only the order they were built in;
     * setTabData rebuilds them all.
     */
    private View createTabView(final int position) {
        Context context = getContext();
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        ChildClickableLinearLayout tab = new ChildClickableLinearLayout(context);
        // Every tab uses the same ids, so lookups go through each tab view, as updateTabStyles
        // does.
        tab.setId(R.id.linear_click_tab);
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(pad, 0, pad, 0);

        EditText title = new EditText(context);
        title.setId(R.id.tv_tab_title);
        title.setText(tabEntities.get(position).getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setBackground(null);
        title.setPadding(0, 0, 0, 0);
        title.setSingleLine(true);
        title.setInputType(InputType.TYPE_CLASS_TEXT);
        title.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Disabled and unfocusable, so taps reach the tab instead of opening the keyboard.
        title.setEnabled(false);
        title.setFocusable(false);
        tab.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView del = new ImageView(context);
        del.setId(R.id.iv_tab_del);
        del.setImageResource(android.R.drawable.ic_delete);
        del.setVisibility(GONE);
        tab.addView(del, new LinearLayout.LayoutParams(pad, pad));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the selected tab only reports a reselect; any other tap selects through
                // clickTab with the tapped view.
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(v, position);
                    }
                } else {
                    clickTab(v, position);
                }
            }
        });
        tab.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onTabLongClick(v, position);
                }
                // Consuming the long press keeps a click from following it.
                return true;
            }
        });
        return tab;
    }

    /**
     * Applies currentTab to every tab; with -1, all tabs show as unselected.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            EditText title = (EditText) tab.findViewById(R.id.tv_tab_title);
            boolean selected = i == currentTab;
            title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setSelected(selected);
            tabEntities.get(i).setSelected(selected);
        }
    }

    /**
     * 选中第 position 个标签并通知 onTabSelect；view 为被点的标签视图，由代码调用时可为 null
     */
    public void clickTab(View view, int position) {
        // Out-of-range positions, including -1, are ignored without a callback.
        if (position < 0 || position >= tabEntities.size()) {
            return;
        }
        currentTab = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // The tab's bounds in strip coordinates are scrolled on screen at once, without
            // animation.
            requestChildRectangleOnScreen(tabsContainer, new android.graphics.Rect(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom()), true);
        }
        if (listener != null) {
            // Runs after restyling, so getCurrentTab already returns position inside the callback.
            listener.onTabSelect(view, position);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public CustomTabEntity getCurrentTabEntity() {
        return getTabEntity(currentTab);
    }

    public CustomTabEntity getTabEntity(int position) {
        if (position < 0 || position >= tabEntities.size()) {
            return null;
        }
        return tabEntities.get(position);
    }

    /**
     * 找出属性 fieldName 等于 value 的标签位置，没有返回 -1（如 getTab("categoryId", id)）
     */
    public int getTab(String fieldName, String value) {
        // Compares the property's toString with value and the first match wins; a null property or
        // a null value never matches.
        for (int i = 0; i < tabEntities.size(); i++) {
            Object v = readProperty(tabEntities.get(i), fieldName);
            if (v != null && v.toString().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private Object readProperty(Object entity, String name) {
        // e.g. categoryId becomes getCategoryId; an empty name throws from charAt(0).
        String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            // getMethod finds public getters, inherited ones included; a missing getter or one
            // that throws falls back to the field search.
            Method method = entity.getClass().getMethod(getter);
            return method.invoke(entity);
        } catch (Exception e) {
            // 没有 getter 时读字段
        }
        // Walks from the entity's class up through its superclasses looking for a declared field
        // of that name, of any visibility.
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(entity);
            } catch (Exception e) {
                // 到父类中找
            }
        }
        return null;
    }
}
