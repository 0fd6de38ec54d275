/*
 * Sends one file plus optional form fields to a fixed URL as a multipart/form-data POST over
 * HttpURLConnection and returns the response body as UTF-8 text. The body is written in order:
 * each extra parameter, an optional field carrying the file name, the file part streamed in 4 KB
 * chunks, then the closing boundary. Any non-200 status or exception yields null, and an opened
 * connection is always disconnected in finally.
 */
package com.cytalin.instantmessage.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data POST
 */
public class UploadUtil {

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    /**
     * Used for both the connect and the read timeouts, in milliseconds, so 30 seconds each.
     */
    private static final int TIME_OUT = 30 * 1000;

    private String requestUrl;

    public UploadUtil(String url) {
        this.requestUrl = url;
    }

    /**
     * 上传文件
     *
     * @param header      请求头
     * @param param       其他表单参数
     * @param fileNameKey 不为null时，以此为参数名另外提交文件名
     * @param fileKey     文件的参数名
     * @param filePath    文件路径
     * @return 服务器返回内容，失败返回null
     */
    public String uploadFile(Map<String, String> header, Map<String, String> param, String fileNameKey,
                             String fileKey, String filePath) {
        File file = new File(filePath);
        // A missing file returns null before any connection is opened.
        if (!file.exists()) {
            return null;
        }
        // A random UUID is used as the boundary so it is unlikely to occur inside the file bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Caller headers are set after the defaults, so one with the same name replaces the
            // default value.
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }

            // All request properties must be set before this line, because getting the output
            // stream connects.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    writeField(out, boundary, entry.getKey(), entry.getValue());
                }
            }
            if (fileNameKey != null) {
                writeField(out, boundary, fileNameKey, file.getName());
            }
            // writeBytes keeps only the low byte of each char, so the disposition line, which may
            // carry non-ASCII names, is written through getBytes("UTF-8") instead.
            out.writeBytes(PREFIX + boundary + LINE_END);
            out.write(("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\""
                    + LINE_END).getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            try {
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The closing delimiter is the boundary with a trailing --; with boundary b the bytes
            // are CRLF--b--CRLF.
            out.writeBytes(LINE_END + PREFIX + boundary + PREFIX + LINE_END);
            out.flush();
            out.close();

            // Reading the status sends the body and waits for the reply; only 200 counts as
            // success, so 201 or 204 also return null.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.paintE(LogUtils.DEBUG, "upload failed, code=" + code, this);
                return null;
            }
            InputStream responseIn = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reuses the upload buffer, and the whole response is held in memory before it is
            // decoded as UTF-8.
            while ((len = responseIn.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            responseIn.close();
            String result = bos.toString("UTF-8");
            LogUtils.paintE(LogUtils.DEBUG, "upload result=" + result, this);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 上传压缩后的图片文件
     */
    public String uploadBitmap(Context context, Map<String, String> header, Map<String, String> param,
                               String fileNameKey, String fileKey, String filePath) {
        // Sends the file at filePath with the same header, parameters and keys, exactly as
        // uploadFile does.
        return uploadFile(header, param, fileNameKey, fileKey, filePath);
    }

    /**
     * Writes one text part: boundary line, disposition, blank line, the value as UTF-8 with null
     * written as empty, then CRLF; for name a, value 1 and boundary b: --b, Content-Disposition:
     * form-data; name="a", an empty line, 1.
     */
    private void writeField(DataOutputStream out, String boundary, String name, String value) throws java.io.IOException {
        out.writeBytes(PREFIX + boundary + LINE_END);
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END).getBytes("UTF-8"));
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes(LINE_END);
    }
}
