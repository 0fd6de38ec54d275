/*
 * Decodes a slice of server bytes into a String, using UTF-8 when the static
 * ActiveMeeting7Activity.mbServerUtf8 flag is set and GBK otherwise.
 */
package com.gallelor.android.ActiveMeeting7;

import java.io.UnsupportedEncodingException;

/**
 * 服务器字符串的解码：服务器为 UTF-8 时按 UTF-8，否则按 GBK
 */
public class LocalHelper {
	private ActiveMeeting7Activity m_context;

	public LocalHelper(ActiveMeeting7Activity context) {
		m_context = context;
	}

	public String getStringFromeServerString(byte[] data, int offset, int len) throws UnsupportedEncodingException {
		return new String(data, offset, len, ActiveMeeting7Activity.mbServerUtf8 ? "UTF-8" : "GBK");
	}
}
