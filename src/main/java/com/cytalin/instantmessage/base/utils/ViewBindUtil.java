/*
 * Fills the View-typed instance fields of an object with views found under a root view whose id
 * names match the field names, and switches whether an EditText accepts input. bindViews walks the
 * target's class chain from the subclass upward and needs the root to be inflated before the call.
 */
package com.cytalin.instantmessage.base.utils;

import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 控件绑定：按字段名查找同名id的控件赋给字段
 */
public class ViewBindUtil {

    /**
     * 把root中id名与target的View类型字段同名的控件赋给该字段；找不到的字段保持原值
     */
    public static void bindViews(Object target, View root) {
        Class<?> cls = target.getClass();
        String packageName = root.getContext().getPackageName();
        // Subclass fields are visited before superclass fields. The walk stops at the first class
        // whose name starts with android., java. or javax., so no framework field is ever written.
        while (cls != null && !isFrameworkClass(cls)) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                // getIdentifier returns 0 when the app package has no id of that name. For
                // example, a field named listview_select_user matches R.id.listview_select_user,
                // and a field with no matching id is skipped.
                int id = root.getResources().getIdentifier(field.getName(), "id", packageName);
                if (id == 0) {
                    continue;
                }
                View view = root.findViewById(id);
                // A view of an incompatible type is skipped, so field.set never throws
                // IllegalArgumentException here.
                if (view == null || !field.getType().isInstance(view)) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be written. A failure is only printed, and
                    // the loop goes on to the next field.
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            cls = cls.getSuperclass();
        }
    }

    /**
     * 设置输入框是否可编辑
     */
    public static void setEditEnable(EditText editText, boolean enable) {
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setCursorVisible(enable);
        editText.setLongClickable(enable);
        // Focus is cleared only when disabling, so a field that holds focus gives it up. Enabling
        // does not request focus.
        if (!enable) {
            editText.clearFocus();
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
