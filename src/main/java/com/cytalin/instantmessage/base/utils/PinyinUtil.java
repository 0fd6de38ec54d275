/*
 * Turns Chinese characters into lowercase Latin text one character at a time with ICU's Han-Latin
 * followed by Latin-ASCII transforms, which strips tone marks. A separator goes between
 * consecutive Han syllables and at each boundary between Han and other characters. The
 * transliterator is built once on first use and shared through a synchronized getter.
 */
package com.cytalin.instantmessage.base.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（ICU的Han-Latin转换）
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    /**
     * 汉字转为不带声调的小写拼音，各字拼音之间用separator连接；非汉字原样保留
     */
    public static String hanziToPinyin(String hanzi, String separator) {
        if (hanzi == null || hanzi.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Remembers whether the previous char was Han so that non-Han runs stay joined; example
        // with separator " ": "张a1" gives "zhang a1".
        boolean lastHanzi = false;
        for (int i = 0; i < hanzi.length(); i++) {
            char c = hanzi.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(getTransliterator().transliterate(String.valueOf(c)).toLowerCase());
                lastHanzi = true;
            } else {
                if (lastHanzi) {
                    sb.append(separator);
                }
                sb.append(c);
                lastHanzi = false;
            }
        }
        return sb.toString();
    }

    /**
     * Built on first use and then reused; synchronized keeps two threads from creating it at the
     * same time.
     */
    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }
}
