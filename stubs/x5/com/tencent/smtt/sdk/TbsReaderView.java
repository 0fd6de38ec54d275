// Stand-in for Tencent X5 com.tencent.smtt.sdk.TbsReaderView: shows a document's text (text files) or its name and size.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    /** Document types the reader accepts. */
    private static final List<String> TYPES = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");
    /** File endings whose content is shown as text. */
    private static final List<String> TEXT_TYPES = Arrays.asList(
            "txt", "html", "java", "xml", "js", "css", "json");

    private final TextView textView;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        ScrollView scrollView = new ScrollView(context);
        textView = new TextView(context);
        scrollView.addView(textView);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** true when the reader can open files of this type (suffix without dot). */
    public boolean preOpen(String type, boolean download) {
        return type != null && TYPES.contains(type.toLowerCase());
    }

    /** Shows the file named by "filePath" in the bundle. */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        String name = file.getName();
        String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (TEXT_TYPES.contains(suffix)) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                    off += n;
                }
                textView.setText(new String(bytes, 0, off, "UTF-8"));
                return;
            } catch (IOException e) {
                // falls through to the name and size
            }
        }
        textView.setText(name + " (" + file.length() + " bytes)");
    }

    public void onStop() {
        textView.setText(null);
    }
}
