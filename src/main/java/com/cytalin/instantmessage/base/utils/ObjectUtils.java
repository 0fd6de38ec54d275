/*
 * Filters any collection through a commons-collections Predicate into a new ArrayList, keeping the
 * source's iteration order.
 */
package com.cytalin.instantmessage.base.utils;

import org.apache.commons.collections.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合筛选
 */
public class ObjectUtils {

    /**
     * 按条件筛选，返回满足条件的元素（保持原顺序）；list为null时返回空列表
     */
    public static <T> List<T> checkList(Collection<T> list, Predicate predicate) {
        List<T> result = new ArrayList<T>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            // The predicate is untyped, so it receives each element as a plain Object.
            if (predicate.evaluate(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
