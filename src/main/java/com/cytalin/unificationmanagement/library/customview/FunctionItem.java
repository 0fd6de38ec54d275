/*
 * Plain data holder for one menu or function entry. Each constructor fixes an icon id and a title,
 * plus either an int type or a string option type, and may attach an arbitrary object. Only the
 * title can be changed afterwards.
 */
package com.cytalin.unificationmanagement.library.customview;

/**
 * 功能/菜单项：图标 drawable（-1 无）、标题 title、类型 type 或 optionType，可带对象 object
 */
public class FunctionItem {

    private int drawable = -1;
    private String title;
    /**
     * Set only by the int-type constructors; stays 0 when a String optionType constructor is used.
     */
    private int type;
    /**
     * Set only by the String constructors; stays null when an int-type constructor is used, so
     * callers must know which key they built with.
     */
    private String optionType;
    private Object object;
    /** 文字资源，-1 无 */
    private int text = -1;
    private String imgUrl;

    public FunctionItem(int drawable, String title, int type) {
        this.drawable = drawable;
        this.title = title;
        this.type = type;
    }

    public FunctionItem(int drawable, String title, String optionType) {
        this.drawable = drawable;
        this.title = title;
        this.optionType = optionType;
    }

    public FunctionItem(int drawable, String title, int type, Object object) {
        // Delegates to the three-argument form so object is the only field added here.
        this(drawable, title, type);
        this.object = object;
    }

    public FunctionItem(int drawable, String title, String optionType, Object object) {
        this(drawable, title, optionType);
        this.object = object;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getOptionType() {
        return optionType;
    }

    public Object getObject() {
        return object;
    }

    public int getText() {
        return text;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
