/*
 * ListView adapter base that keeps its items in a list. getView delegates to the subclass's
 * convertToView, and positions serve as item ids. Every method that changes the list, except
 * addDataNotUpdate, calls notifyDataSetChanged. getPosition(fieldName, value) finds an item by
 * reading a named field through reflection, walking up the class hierarchy.
 */
package com.cytalin.instantmessage.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ListView适配器基类：子类实现convertToView；增删数据后自动刷新
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> list = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public abstract View convertToView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertToView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed before them.
        return position;
    }

    public List<T> getList() {
        return list;
    }

    public void addData(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void addData(int index, T item) {
        list.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * 追加一组数据（元素须为T类型）
     */
    @SuppressWarnings("unchecked")
    public void addData(Collection data) {
        // Raw Collection: elements are not type-checked here, so a wrong element fails only when
        // it is later read as T.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void addData(int index, Collection data) {
        if (data != null) {
            // Inserts the whole collection at index and shifts later items; index must lie within
            // 0..size.
            list.addAll(index, data);
        }
        notifyDataSetChanged();
    }

    /**
     * 插入数据但不刷新列表
     */
    public void addDataNotUpdate(int index, T item) {
        // No refresh here: call notifyDataSetChanged after the batch, before the ListView reads
        // the adapter again.
        list.add(index, item);
    }

    /**
     * 删除position位置的元素
     */
    public void delete(int position) {
        // Removes by index; even with T = Integer, the int argument selects remove by position.
        list.remove(position);
        notifyDataSetChanged();
    }

    public void deleteObj(T item) {
        // Removes the first item that is equal by equals; an absent item leaves the list unchanged
        // but still triggers a refresh.
        list.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 元素的位置，不存在时返回-1
     */
    public int getPosition(T item) {
        // Uses equals, so it returns the first equal item's position, not necessarily the same
        // instance.
        return list.indexOf(item);
    }

    /**
     * 第一个字段fieldName的值等于value的元素的位置，不存在时返回-1
     */
    public int getPosition(String fieldName, String value) {
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            // Matches only when the field value equals the string, so a non-String field such as
            // Integer 5 never matches "5"; a null value and null items never match.
            if (item != null && value != null && value.equals(readField(item, fieldName))) {
                return i;
            }
        }
        return -1;
    }

    private static Object readField(Object item, String fieldName) {
        Class<?> cls = item.getClass();
        // Walks up from the item's own class, so a subclass field shadows a superclass field of
        // the same name.
        while (cls != null && cls != Object.class) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                // Lets private fields be read.
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (IllegalAccessException e) {
                // An unreadable field counts as no match.
                return null;
            }
        }
        return null;
    }
}
