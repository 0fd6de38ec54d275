/*
 * Caches the child views of a list item in a SparseArray kept on the item view's tag under
 * TAG_KEY, so repeated lookups of the same id skip findViewById.
 */
package com.cytalin.instantmessage.base.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：控件保存在convertView的tag里
 */
public class ViewHolder {

    /** tag的key，取一个不会与aapt生成的id重复的应用资源id */
    private static final int TAG_KEY = 0x7f7f0001;

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = null;
        Object tag = view.getTag(TAG_KEY);
        if (tag instanceof SparseArray) {
            viewHolder = (SparseArray<View>) tag;
        } else {
            viewHolder = new SparseArray<View>();
            view.setTag(TAG_KEY, viewHolder);
        }
        View childView = viewHolder.get(id);
        // A null result from findViewById is stored but still counts as a miss, so the search runs
        // again on every call for an absent id.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller.
        return (T) childView;
    }
}
