/*
 * Holds objects in one process-wide concurrent map so screens can hand data to each other without
 * serialization. Owned keys are owner + "#" + key. The two-argument put and get use the raw key,
 * so an unowned key such as "a#b" addresses the same entry as owner "a" with key "b".
 */
package com.cytalin.instantmessage.base.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面间传递数据：进程内按"页面名+key"保存
 */
public class ExtraDataUtil {

    private static final String SEPARATOR = "#";

    private static ExtraDataUtil instance;

    /**
     * ConcurrentHashMap rejects null values, which is why put turns a null value into a remove.
     */
    private final Map<String, Object> dataMap = new ConcurrentHashMap<String, Object>();

    private ExtraDataUtil() {
    }

    public static synchronized ExtraDataUtil getInstance() {
        if (instance == null) {
            instance = new ExtraDataUtil();
        }
        return instance;
    }

    /**
     * 保存页面owner的数据；value为null时移除该项
     */
    public void put(String owner, String key, Object value) {
        String mapKey = owner + SEPARATOR + key;
        if (value == null) {
            dataMap.remove(mapKey);
        } else {
            dataMap.put(mapKey, value);
        }
    }

    public Object get(String owner, String key) {
        return dataMap.get(owner + SEPARATOR + key);
    }

    public void remove(String owner, String key) {
        dataMap.remove(owner + SEPARATOR + key);
    }

    /**
     * 不属于某个页面的数据
     */
    public void put(String key, Object value) {
        if (value == null) {
            dataMap.remove(key);
        } else {
            dataMap.put(key, value);
        }
    }

    public Object get(String key) {
        return dataMap.get(key);
    }

    /**
     * 移除页面owner的全部数据
     */
    public void removeAll(String owner) {
        // The trailing separator keeps owners apart: removeAll("a") removes "a#x" but not "ab#x".
        // The iterator of a ConcurrentHashMap key set supports remove during iteration.
        String prefix = owner + SEPARATOR;
        Iterator<String> it = dataMap.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
    }
}
