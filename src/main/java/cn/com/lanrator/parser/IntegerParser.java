/*
 * Reads the integer "status" field of a JSON object response and returns it as the parse result.
 */
package cn.com.lanrator.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取返回中的 status
 */
public class IntegerParser extends BaseParser<Integer> {
	@Override
	public Integer parseJSON(String json) throws JSONException {
		// Throws JSONException if the text is not a JSON object or "status" is missing or not
		// numeric.
		return new JSONObject(json).getInt("status");
	}
}
