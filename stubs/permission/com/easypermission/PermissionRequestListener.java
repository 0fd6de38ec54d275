// Stand-in for com.easypermission.PermissionRequestListener: result of an EasyPermission request.
package com.easypermission;

import java.util.Map;

public interface PermissionRequestListener {

    /** The request finished: each asked permission with GRANT or DENIED. */
    void onGrant(Map<String, GrantResult> result);

    /** The system cancelled the request (no answer); permission is the first one asked. */
    void onCancel(String permission);
}
