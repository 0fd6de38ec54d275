/*
 * Pretty-prints a JSON object or array string with four-space indentation for logging, and hands
 * back the caller's original text for null, non-JSON or unparsable input.
 */
package com.cytalin.instantmessage.base.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON格式化输出（日志用）
 */
public class JsonFormat {

    /**
     * 缩进格式化；不是JSON时原样返回
     */
    public static String format(String json) {
        if (json == null) {
            return null;
        }
        String value = json.trim();
        try {
            if (value.startsWith("{")) {
                return new JSONObject(value).toString(4);
            }
            if (value.startsWith("[")) {
                return new JSONArray(value).toString(4);
            }
        } catch (Exception e) {
            // 不是合法JSON
        }
        // Returns the untrimmed input, so any surrounding whitespace is kept when the text does
        // not start with a brace or bracket or fails to parse.
        return json;
    }
}
