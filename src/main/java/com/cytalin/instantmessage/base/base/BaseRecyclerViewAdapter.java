/*
 * Base RecyclerView adapter that owns a list of items and a click-listener slot. Subclasses create
 * and bind view holders, and must wire clicks to mOnItemClickLitener themselves. The add and clear
 * methods change the list and then refresh the whole view.
 */
package com.cytalin.instantmessage.base.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView适配器基类：子类实现onCreateViewHolder、onBindViewHolder，点击时回调mOnItemClickLitener
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> list = new ArrayList<T>();
    /**
     * Null until setOnItemClickLitener is called; subclasses must check it before calling.
     */
    protected OnItemClickLitener mOnItemClickLitener;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0..getItemCount()-1.
        return list.get(position);
    }

    public List<T> getList() {
        return list;
    }

    public void addData(T item) {
        list.add(item);
        // A full refresh, so RecyclerView rebinds every visible item rather than animating the
        // insertion.
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        // A null collection adds nothing but still triggers a refresh.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
