/*
 * Plain holder of public mutable fields describing one request; callers fill them in directly.
 */
package cn.com.lanrator.vo;

import android.content.Context;

import cn.com.lanrator.parser.BaseParser;

import java.util.Map;

/**
 * 一次 HTTP 请求：接口名（字符串资源 id）、参数、结果解析器
 */
public class Request {
	public Context context;
	public int requestUrl;
	public Map<String, String> requestDataMap;
	/**
	 * The wildcard lets any parser be attached, so whoever reads the result must know its real
	 * type and cast it.
	 */
	public BaseParser<?> jsonParser;
}
