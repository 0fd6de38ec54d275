/*
 * Response envelope with getters only, so its fields are filled by deserialization.
 */
package com.cytalin.instantmessage.base.base;

import java.io.Serializable;

/**
 * 接口返回对象：status为200时请求成功，data为返回数据，attach为附加信息
 */
public class BaseResponse<T, E> implements Serializable {
    public static final int STATUS_OK = 200;

    private int status;
    private String message;
    private T data;
    private E attach;

    public boolean isVaild() {
        // A missing status stays 0, so isVaild is false for anything but exactly 200.
        return status == STATUS_OK;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public E getAttach() {
        return attach;
    }
}
