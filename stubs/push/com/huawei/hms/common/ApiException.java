// Stand-in for HMS com.huawei.hms.common.ApiException: an HMS call failure.
package com.huawei.hms.common;

public class ApiException extends Exception {
}
