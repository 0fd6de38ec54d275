/*
 * Reads one key from a properties file in the app's assets, decoding the file as UTF-8 and closing
 * the stream once it has been opened.
 */
package com.cytalin.instantmessage.base.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取assets下的properties配置文件
 */
public class PropertiesUtil {

    /**
     * @param key      配置项
     * @param filePath assets中的文件路径
     * @return 配置值，文件或配置项不存在时返回null
     */
    public static String readData(Context context, String key, String filePath) {
        if (filePath == null) {
            return null;
        }
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(filePath);
            // Reading through a UTF-8 reader lets non-ASCII values load as written, since
            // Properties.load on a raw stream assumes ISO-8859-1.
            props.load(new InputStreamReader(in, "UTF-8"));
            return props.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
