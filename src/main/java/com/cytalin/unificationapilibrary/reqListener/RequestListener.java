/*
 * Single-method callback, letting each request pass its own anonymous handler.
 */
package com.cytalin.unificationapilibrary.reqListener;

/**
 * 请求回调：成功时得到解析后的返回对象，失败时得到null
 */
public interface RequestListener<T> {
    void requestCallBack(T response);
}
