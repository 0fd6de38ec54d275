// Stand-in for the UVC camera library's com.serenegiant.widget.SimpleUVCCameraTextureView: the TextureView a USB camera previews into.
package com.serenegiant.widget;

import android.content.Context;
import android.view.TextureView;

public class SimpleUVCCameraTextureView extends TextureView {

    public SimpleUVCCameraTextureView(Context context) {
        super(context);
    }
}
