/*
 * Converts between objects and flat string-valued maps through reflection, handling only
 * primitive, String, Number, Boolean and Character fields. Object-to-map walks the class and its
 * superclasses and stringifies each value, dropping the fraction of whole Doubles. Map-to-object
 * creates the target with its no-argument constructor and parses each matching value back by the
 * field's declared type. Input that is already a Map is copied entry by entry instead of
 * reflected.
 */
package com.cytalin.instantmessage.base.utils;

import org.apache.commons.collections.map.LinkedMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 实体与Map互转（只处理字符串、数值、布尔等简单字段）
 */
public class MapUtil {

    /**
     * 实体转Map，值为字符串；null值保留
     */
    public static Map convertObjectToMap(Object obj) {
        return convertObjectToMap(obj, false);
    }

    /**
     * 实体转Map，值为字符串
     *
     * @param ignoreNull 为true时不放入值为null的字段
     */
    public static Map convertObjectToMap(Object obj, boolean ignoreNull) {
        // LinkedMap keeps insertion order, so subclass fields come before superclass fields, each
        // class in the order reflection returns them.
        Map<String, String> map = new LinkedMap();
        if (obj == null) {
            return map;
        }
        if (obj instanceof Map) {
            for (Object entryObj : ((Map<?, ?>) obj).entrySet()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entryObj;
                Object value = entry.getValue();
                if (value == null && ignoreNull) {
                    continue;
                }
                map.put(String.valueOf(entry.getKey()), value == null ? null : valueToString(value));
            }
            return map;
        }
        Class<?> cls = obj.getClass();
        // Stops at Object so its fields are never read; the containsKey check below lets a
        // subclass field shadow a superclass field of the same name.
        while (cls != null && cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !isSimpleType(field.getType()) || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    if (value == null && ignoreNull) {
                        continue;
                    }
                    map.put(field.getName(), value == null ? null : valueToString(value));
                } catch (IllegalAccessException e) {
                    // An inaccessible field is skipped after printing the trace, and conversion
                    // continues with the remaining fields.
                    e.printStackTrace();
                }
            }
            cls = cls.getSuperclass();
        }
        return map;
    }

    /**
     * Map转实体：按字段名赋值，字符串按字段类型转换
     */
    public static <T> T convertMapToObj(Map map, Class<T> cls) {
        if (map == null) {
            return null;
        }
        try {
            // Requires an accessible no-argument constructor; any failure here or during
            // conversion, such as a NumberFormatException from a non-numeric string, makes the
            // whole method return null.
            T obj = cls.newInstance();
            Class<?> c = cls;
            while (c != null && c != Object.class) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Static and final fields are left alone, and fields whose name is absent from
                    // the map keep whatever the constructor set.
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !map.containsKey(field.getName())) {
                        continue;
                    }
                    Object value = map.get(field.getName());
                    field.setAccessible(true);
                    Object converted = convertValue(value, field.getType());
                    // A null result cannot be stored in a primitive field, so the default stays;
                    // e.g. an empty string for an int field leaves it at 0.
                    if (converted != null || !field.getType().isPrimitive()) {
                        field.set(obj, converted);
                    }
                }
                c = c.getSuperclass();
            }
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isSimpleType(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type == Character.class;
    }

    /**
     * Example: 3.0 becomes "3" while 3.5 stays "3.5"; infinities are excluded because rint returns
     * them unchanged, and NaN fails the equality test.
     */
    private static String valueToString(Object value) {
        // Gson把整数读成Double，如3.0还原为"3"
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /**
     * Values already of the field's type pass through. A primitive target never matches
     * isInstance, so an Integer for an int field takes the string path. Otherwise the value is
     * stringified and parsed; e.g. the Double 3.0 becomes "3" and then Integer 3.
     */
    private static Object convertValue(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return value;
        }
        String str = valueToString(value);
        if (type == String.class) {
            return str;
        }
        // Empty text maps to null for every non-String type, which the caller then skips for
        // primitive fields.
        if (str.length() == 0) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(str);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(str);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(str);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(str);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(str);
        }
        // Any other type, for example short, byte or char, yields null here.
        return null;
    }
}
