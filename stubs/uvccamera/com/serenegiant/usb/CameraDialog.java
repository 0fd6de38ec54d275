// Stand-in for the UVC camera library's com.serenegiant.usb.CameraDialog: the USB camera chooser, which lists no camera.
package com.serenegiant.usb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;

import java.util.List;

/** Shows the parent's USBMonitor devices (none here); closing it reports onDialogResult(true). */
public class CameraDialog extends DialogFragment {

    private static final String TAG = "CameraDialog";

    public interface CameraDialogParent {
        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }

    /** parent must implement CameraDialogParent. */
    public static CameraDialog showDialog(Activity parent) {
        CameraDialog dialog = new CameraDialog();
        dialog.show(parent.getFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        USBMonitor monitor = ((CameraDialogParent) getActivity()).getUSBMonitor();
        List<UsbDevice> devices = monitor == null ? null : monitor.getDeviceList();
        String[] names = new String[devices == null ? 0 : devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getDeviceName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("USB Camera");
        if (names.length == 0) {
            builder.setMessage("No USB camera found");
        } else {
            builder.setItems(names, null);
        }
        return builder.setNegativeButton(android.R.string.cancel, null).create();
    }

    /** Nothing can be chosen, so every close is a cancel. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity instanceof CameraDialogParent) {
            ((CameraDialogParent) activity).onDialogResult(true);
        }
    }
}
