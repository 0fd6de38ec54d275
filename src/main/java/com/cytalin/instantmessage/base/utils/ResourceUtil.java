/*
 * Looks up an Android resource id by reading a public static int field, by name, from a generated
 * R inner class through reflection.
 */
package com.cytalin.instantmessage.base.utils;

import java.lang.reflect.Field;

/**
 * 按名称取资源id
 */
public class ResourceUtil {

    /**
     * @param resClass 如R.drawable.class
     * @param name     资源名
     * @return 资源id，不存在时返回0
     */
    public static int getResourceIdByName(Class<?> resClass, String name) {
        if (name == null) {
            return 0;
        }
        try {
            Field field = resClass.getField(name.trim());
            // The field is static, so no instance is passed. An unknown name throws and ends in 0,
            // which Android never uses as a resource id.
            return field.getInt(null);
        } catch (Exception e) {
            LogUtils.paintE(LogUtils.DEBUG, "resource not found: " + name, ResourceUtil.class);
            return 0;
        }
    }
}
