// Stand-in for com.github.lzyzsd.jsbridge.CustomWebChromeClient (X5 flavour): answers the page's file input with a camera photo.
package com.github.lzyzsd.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * A file input opens the camera with request code 2222, writing to targetFilePath; the activity
 * answers uploadMessage in onActivityResult (getImageUri() is the photo). mUploadMessage is the
 * single-Uri callback of old web views.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private static final int REQUEST_CAMERA = 2222;

    public ValueCallback<Uri[]> uploadMessage;
    public ValueCallback<Uri> mUploadMessage;

    private final Activity activity;
    private final String targetFilePath;
    private Uri imageUri;

    public CustomWebChromeClient(Activity activity, String targetFilePath) {
        this.activity = activity;
        this.targetFilePath = targetFilePath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        if (targetFilePath == null || targetFilePath.isEmpty()) {
            return false;
        }
        // an earlier chooser still waiting is answered with nothing, so it does not block this one
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = filePathCallback;
        File file = new File(targetFilePath);
        imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return true;
    }
}
