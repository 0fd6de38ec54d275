/*
 * Injects views into fields by name. For each View-typed field of the target and its project
 * superclasses, it resolves a resource id with the same name and assigns the matching view found
 * under root. A separate helper toggles whether an EditText can be edited.
 */
package com.cytalin.commonunification.utils;

import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;

/**
 * 按字段名绑定控件：View类型的字段用同名的id从根布局查找并赋值
 */
public class ViewBindUtil {

    /**
     * @param target 持有控件字段的对象（Activity、自定义View等）
     * @param root   查找控件的根布局
     */
    public static void bindViews(Object target, View root) {
        String packageName = root.getContext().getPackageName();
        Class<?> clazz = target.getClass();
        // 只处理项目自己的类，到系统类为止
        while (clazz != null && !clazz.getName().startsWith("android.") && !clazz.getName().startsWith("java.")) {
            for (Field field : clazz.getDeclaredFields()) {
                if (!View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                // A field named tv_title maps to R.id.tv_title; 0 means there is no such id in the
                // app package.
                int id = root.getResources().getIdentifier(field.getName(), "id", packageName);
                if (id == 0) {
                    continue;
                }
                View view = root.findViewById(id);
                // The type check prevents the IllegalArgumentException that field.set would throw
                // when the found view does not fit the field.
                if (view == null || !field.getType().isInstance(view)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Subclass fields are bound first because the superclass is visited afterwards; the
            // walk ends at the first android. or java. class, such as Activity or Object.
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * 设置输入框是否可编辑
     */
    public static void setEditEnable(EditText editText, boolean enable) {
        // All four properties are set together, so a disabled box neither takes focus nor shows a
        // cursor.
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setCursorVisible(enable);
        editText.setEnabled(enable);
    }
}
