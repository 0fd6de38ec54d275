// Stand-in for HMS com.huawei.hms.aaid.HmsInstanceId: no token is ever issued, so deleting one succeeds at once.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** Nothing was registered under appId/scope, so there is nothing to delete. */
    public void deleteToken(String appId, String scope) throws ApiException {
    }
}
