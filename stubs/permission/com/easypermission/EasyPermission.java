// Stand-in for com.easypermission.EasyPermission: requests runtime permissions through the framework and reports the answers.
package com.easypermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Permissions already granted are not asked again. The others are asked with
 * Activity.requestPermissions from a headless fragment, which receives the answer.
 */
public class EasyPermission {

    private static final String FRAGMENT_TAG = "com.easypermission.request";

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission addPermissions(List<String> permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public void request(PermissionRequestListener listener) {
        Map<String, GrantResult> result = new LinkedHashMap<>();
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                result.put(permission, GrantResult.GRANT);
            } else {
                toAsk.add(permission);
            }
        }
        if (toAsk.isEmpty()) {
            listener.onGrant(result);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.result = result;
        fragment.toAsk = toAsk.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Asks once when created, reports, then removes itself. */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x4550;

        PermissionRequestListener listener;
        Map<String, GrantResult> result;
        String[] toAsk;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // re-created by the system without its request: nothing to report to
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(toAsk, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            PermissionRequestListener l = listener;
            listener = null;
            if (grantResults.length == 0) {
                l.onCancel(toAsk[0]);
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED
                        ? GrantResult.GRANT : GrantResult.DENIED);
            }
            l.onGrant(result);
        }
    }
}
