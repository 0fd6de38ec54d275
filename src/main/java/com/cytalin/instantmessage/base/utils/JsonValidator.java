/*
 * Classifies a string as a JSON object or array by parsing exactly one complete value with
 * org.json's tokener. Both public checks share one parser. That parser yields null for null,
 * blank, malformed or trailing-content input, so both checks then return false.
 */
package com.cytalin.instantmessage.base.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON格式校验
 */
public class JsonValidator {

    /**
     * 是否为JSON对象
     */
    public boolean isJsonObject(String json) {
        return parse(json) instanceof JSONObject;
    }

    /**
     * 是否为JSON数组
     */
    public boolean isJsonArr(String json) {
        return parse(json) instanceof JSONArray;
    }

    private Object parse(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            JSONTokener tokener = new JSONTokener(json.trim());
            Object value = tokener.nextValue();
            // 后面不能再有其他内容
            if (tokener.more()) {
                return null;
            }
            return value;
        } catch (JSONException e) {
            return null;
        }
    }
}
