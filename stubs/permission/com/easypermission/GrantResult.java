// Stand-in for com.easypermission.GrantResult: the answer for one permission.
package com.easypermission;

public enum GrantResult {
    GRANT,
    DENIED
}
