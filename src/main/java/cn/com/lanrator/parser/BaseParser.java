/*
 * Abstract base for turning a server JSON response string into a typed result.
 */
package cn.com.lanrator.parser;

import org.json.JSONException;

/**
 * 把服务器返回的 JSON 文本解析成结果对象
 */
public abstract class BaseParser<T> {
	public abstract T parseJSON(String json) throws JSONException;
}
