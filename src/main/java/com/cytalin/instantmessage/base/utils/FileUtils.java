/*
 * File helpers: human-readable sizes, recursive size and delete, extension-based classification,
 * and writing streams or bitmaps to disk. Failures are reported by returning false, null, 0 or "",
 * or by doing nothing, and caught IOExceptions are printed to the stack trace.
 */
package com.cytalin.instantmessage.base.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /** 临时文件目录 */
    public static final String SDPATH_TEMP = Environment.getExternalStorageDirectory().getPath() + "/temp";

    private static final List<String> IMAGE_SUFFIXES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private static final List<String> DOCUMENT_SUFFIXES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "pdf", "txt", "html", "java", "xml", "js", "css", "json");

    /**
     * 文件大小显示，如1.5KB、2.30MB
     */
    public static String convertFileSize(long size) {
        // Binary units with two decimals for MB and GB and one for KB. 1536 gives "1.5KB", 2411724
        // gives "2.30MB", and 1023 gives "1023B".
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return new DecimalFormat("0.00").format((float) size / gb) + "GB";
        } else if (size >= mb) {
            return new DecimalFormat("0.00").format((float) size / mb) + "MB";
        } else if (size >= kb) {
            return new DecimalFormat("0.0").format((float) size / kb) + "KB";
        }
        return size + "B";
    }

    /**
     * 文件夹大小(字节)，不存在时为0
     */
    public static long getFolderSize(File file) {
        // Recursive. A directory whose listing returns null contributes 0, as does a missing or
        // null file.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 删除文件夹下的所有文件
     *
     * @param deleteThisPath 是否同时删除该文件夹本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (StringUtils.isBlank(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Each child is deleted together with its own folder; deleteThisPath applies
                    // only to the top-level path.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        // A plain file is always deleted. The top folder is kept when deleteThisPath is false, and
        // delete results are not checked.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    /**
     * 扩展名(小写，不含".")，没有时返回空串
     */
    public static String getFileSuffixName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // "file." gives "", "a.tar.gz" gives "gz", and ".bashrc" gives "bashrc", because a dot at
        // index 0 still counts.
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 文件类别：1图片，2可在线阅读的文档，0其他
     */
    public static String getFileSuffix(String fileName) {
        // The category is returned as a string code; a name with no extension gives "0".
        String suffix = getFileSuffixName(fileName);
        if (IMAGE_SUFFIXES.contains(suffix)) {
            return "1";
        }
        if (DOCUMENT_SUFFIXES.contains(suffix)) {
            return "2";
        }
        return "0";
    }

    public static boolean isFileExist(String filePath) {
        return !StringUtils.isBlank(filePath) && new File(filePath).exists();
    }

    /**
     * 把流写入文件
     *
     * @param append 是否追加
     * @return 是否成功
     */
    public static boolean writeFile(String filePath, InputStream stream, boolean append) {
        FileOutputStream out = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            // Creates missing parent directories first; if that fails, opening the file throws and
            // false is returned.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                // The caller's input stream is closed here too, whether the write succeeded or
                // not, so it cannot be reused.
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 保存图片为PNG
     *
     * @return 文件路径，失败时返回null
     */
    public static String savephoto(String dirPath, String fileName, Bitmap bitmap) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect; an existing file with the
            // same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
