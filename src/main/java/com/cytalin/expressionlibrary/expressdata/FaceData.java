/*
 * Holds the emoji tables, which map codes written as slash-wrapped names to resource ids, in one
 * map for static faces and one for GIFs. Both are LinkedMaps filled once in a static block, so
 * iteration order is insertion order, and a keyboard built from them shows faces in that order.
 * ExpressGridviewAdapter looks up drawables for static codes in staticFaceInfo by exact key.
 */
package com.cytalin.expressionlibrary.expressdata;

import com.cytalin.expressionlibrary.R;

import org.apache.commons.collections.map.LinkedMap;

import java.util.Map;

/**
 * 表情数据：表情码"/名称/"对应的图片资源，按插入顺序排列（表情键盘的顺序）
 */
public class FaceData {

    // 静态表情（drawable），"/删除/"是键盘上的删除键
    public static final Map<String, Integer> staticFaceInfo = new LinkedMap();
    // 动态表情（raw下的gif）
    public static final Map<String, Integer> gifFaceInfo = new LinkedMap();

    static {
        // Forty faces, expression_1 to expression_40, in keyboard order. Moving a line changes
        // where that face appears, and the key, slashes included, is the exact text that gets
        // matched.
        staticFaceInfo.put("/微笑/", R.drawable.expression_1);
        staticFaceInfo.put("/撇嘴/", R.drawable.expression_2);
        staticFaceInfo.put("/色/", R.drawable.expression_3);
        staticFaceInfo.put("/发呆/", R.drawable.expression_4);
        staticFaceInfo.put("/得意/", R.drawable.expression_5);
        staticFaceInfo.put("/流泪/", R.drawable.expression_6);
        staticFaceInfo.put("/害羞/", R.drawable.expression_7);
        staticFaceInfo.put("/闭嘴/", R.drawable.expression_8);
        staticFaceInfo.put("/睡/", R.drawable.expression_9);
        staticFaceInfo.put("/大哭/", R.drawable.expression_10);
        staticFaceInfo.put("/尴尬/", R.drawable.expression_11);
        staticFaceInfo.put("/发怒/", R.drawable.expression_12);
        staticFaceInfo.put("/调皮/", R.drawable.expression_13);
        staticFaceInfo.put("/呲牙/", R.drawable.expression_14);
        staticFaceInfo.put("/惊讶/", R.drawable.expression_15);
        staticFaceInfo.put("/难过/", R.drawable.expression_16);
        staticFaceInfo.put("/酷/", R.drawable.expression_17);
        staticFaceInfo.put("/冷汗/", R.drawable.expression_18);
        staticFaceInfo.put("/抓狂/", R.drawable.expression_19);
        staticFaceInfo.put("/吐/", R.drawable.expression_20);
        staticFaceInfo.put("/偷笑/", R.drawable.expression_21);
        staticFaceInfo.put("/可爱/", R.drawable.expression_22);
        staticFaceInfo.put("/白眼/", R.drawable.expression_23);
        staticFaceInfo.put("/傲慢/", R.drawable.expression_24);
        staticFaceInfo.put("/饥饿/", R.drawable.expression_25);
        staticFaceInfo.put("/困/", R.drawable.expression_26);
        staticFaceInfo.put("/惊恐/", R.drawable.expression_27);
        staticFaceInfo.put("/流汗/", R.drawable.expression_28);
        staticFaceInfo.put("/憨笑/", R.drawable.expression_29);
        staticFaceInfo.put("/大兵/", R.drawable.expression_30);
        staticFaceInfo.put("/奋斗/", R.drawable.expression_31);
        staticFaceInfo.put("/咒骂/", R.drawable.expression_32);
        staticFaceInfo.put("/疑问/", R.drawable.expression_33);
        staticFaceInfo.put("/嘘/", R.drawable.expression_34);
        staticFaceInfo.put("/晕/", R.drawable.expression_35);
        staticFaceInfo.put("/折磨/", R.drawable.expression_36);
        staticFaceInfo.put("/衰/", R.drawable.expression_37);
        staticFaceInfo.put("/骷髅/", R.drawable.expression_38);
        staticFaceInfo.put("/敲打/", R.drawable.expression_39);
        staticFaceInfo.put("/再见/", R.drawable.expression_40);
        // Stored like any face, so ExpressGridviewAdapter draws its icon through the same lookup;
        // it comes after the 40 faces in iteration order.
        staticFaceInfo.put("/删除/", R.drawable.expression_delete);

        // Three GIF entries whose ids point into res/raw rather than drawables;
        // ExpressGridviewAdapter does not read this map.
        gifFaceInfo.put("/鼓掌/", R.raw.expression_gif_1);
        gifFaceInfo.put("/握手/", R.raw.expression_gif_2);
        gifFaceInfo.put("/爱心/", R.raw.expression_gif_3);
    }
}
