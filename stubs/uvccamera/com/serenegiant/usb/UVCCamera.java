// Stand-in for the UVC camera library's com.serenegiant.usb.UVCCamera: a camera that delivers no frames.
package com.serenegiant.usb;

import android.view.Surface;

/**
 * Keeps the camera's state only. Opening needs a USBMonitor.UsbControlBlock, which no device
 * ever provides here.
 */
public class UVCCamera {

    private USBMonitor.UsbControlBlock ctrlBlock;
    private int previewWidth;
    private int previewHeight;
    private Surface previewSurface;
    private Surface captureSurface;
    private boolean previewing;

    public void open(USBMonitor.UsbControlBlock ctrlBlock) {
        if (ctrlBlock == null) {
            throw new IllegalArgumentException("no USB camera to open");
        }
        this.ctrlBlock = ctrlBlock;
    }

    /** format: 0 YUYV, 1 MJPEG. Throws IllegalArgumentException for a bad size or a closed camera. */
    public void setPreviewSize(int width, int height, int format) {
        if (ctrlBlock == null || width <= 0 || height <= 0 || format < 0 || format > 1) {
            throw new IllegalArgumentException("unsupported preview size " + width + "x" + height + " format " + format);
        }
        previewWidth = width;
        previewHeight = height;
    }

    public void setPreviewDisplay(Surface surface) {
        previewSurface = surface;
    }

    public void startPreview() {
        previewing = ctrlBlock != null && previewSurface != null;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** Frames would also go to surface (an encoder's input); none come. */
    public void startCapture(Surface surface) {
        captureSurface = surface;
    }

    public void stopCapture() {
        captureSurface = null;
    }

    public void close() {
        stopCapture();
        stopPreview();
        ctrlBlock = null;
    }

    public void destroy() {
        close();
        previewSurface = null;
    }
}
