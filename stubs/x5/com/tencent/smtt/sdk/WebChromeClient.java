// Stand-in for Tencent X5 com.tencent.smtt.sdk.WebChromeClient: the callbacks WebView forwards from android.webkit.WebChromeClient.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** false lets the message go to the log as usual. */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /** false: no chooser shown, the page's file input gets nothing. */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
}
