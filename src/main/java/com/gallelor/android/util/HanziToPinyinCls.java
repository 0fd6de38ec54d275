/*
 * Turns each character of a string into an uppercase initial. ASCII is uppercased. Other
 * characters are encoded as GB2312, and their two-byte code is matched against the ascending range
 * starts in BOUNDS. Anything outside the ranges comes back unchanged.
 */
package com.gallelor.android.util;

import java.util.Locale;

/**
 * 汉字转拼音首字母（GB2312 一级汉字按区位码范围），其余字符原样返回
 */
public class HanziToPinyinCls {
	private static HanziToPinyinCls instance;
	private static final int[] BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
			0xD1B9, 0xD4D1, 0xD7FA };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	public static synchronized HanziToPinyinCls getInstance() {
		if (instance == null) {
			instance = new HanziToPinyinCls();
		}
		return instance;
	}

	public String getPinYin(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			sb.append(firstLetter(c));
		}
		return sb.toString();
	}

	private String firstLetter(char c) {
		if (c < 0x80) {
			return String.valueOf(c).toUpperCase(Locale.US);
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length < 2) {
				return String.valueOf(c);
			}
			int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
			for (int i = BOUNDS.length - 1; i >= 0; i--) {
				if (code >= BOUNDS[i]) {
					// The last bound has no letter, so it only closes the table: codes from it
					// upward return the character itself. For example, a code between the second
					// and third bounds stops at i = 1 and gives 'B'.
					return i < LETTERS.length() && code < 0xD7FA ? String.valueOf(LETTERS.charAt(i)) : String.valueOf(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(c);
	}
}
