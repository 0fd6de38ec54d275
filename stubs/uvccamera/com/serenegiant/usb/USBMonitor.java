// Stand-in for the UVC camera library's com.serenegiant.usb.USBMonitor: watches for USB cameras and finds none.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

/** No USB camera support here: no device is ever attached, so no listener call is made. */
public class USBMonitor {

    /** Attached USB cameras; always 0. */
    public int mDeviceCounts = 0;

    private OnDeviceConnectListener listener;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /** An opened device; only a granted permission gives one, which never happens here. */
    public static final class UsbControlBlock {
        private UsbControlBlock() {
        }
    }

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.listener = listener;
    }

    /** Starts watching: no USB camera is ever attached, so the listener is never called. */
    public synchronized void register() {
    }

    /** Stops watching. */
    public synchronized void unregister() {
    }

    public synchronized void destroy() {
        unregister();
        listener = null;
    }

    /** The attached USB cameras: none. */
    public List<UsbDevice> getDeviceList() {
        return new ArrayList<>();
    }
}
