/*
 * Keeps chat messages grouped by month in an insertion-ordered map and shows each month as one
 * adapter row, leaving getView to subclasses. Callers fill the map, either directly through
 * getList or by passing another map, and then call addData so the list refreshes. Row position i
 * resolves to the i-th month key inserted.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 按月分组的消息：一行一个月（"yyyy年MM月" -> 该月的消息），月份按加入的顺序
 */
public abstract class MonthGroupAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * LinkedMap keeps keys in insertion order, which is what ties row positions to months.
     */
    private Map<String, List<ImChatMessageEntity>> map = new LinkedMap();

    public MonthGroupAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 分组数据本身，调用方往里加消息后调用addData
     */
    public Map<String, List<ImChatMessageEntity>> getList() {
        return map;
    }

    public void addData(Map<String, List<ImChatMessageEntity>> data) {
        // A map obtained from getList already holds the entries, so only the refresh is needed; a
        // month key that is already present is replaced, not merged.
        if (data != map) {
            map.putAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        map.clear();
        notifyDataSetChanged();
    }

    public String getKey(int position) {
        // Copies the keys into a new list on every call, so each lookup costs time in proportion
        // to the number of months.
        return new ArrayList<>(map.keySet()).get(position);
    }

    public List<ImChatMessageEntity> getMapItem(String key) {
        return map.get(key);
    }

    @Override
    public int getCount() {
        return map.size();
    }

    @Override
    public Object getItem(int position) {
        return getMapItem(getKey(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
