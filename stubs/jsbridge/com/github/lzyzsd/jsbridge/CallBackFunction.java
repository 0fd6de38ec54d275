// Stand-in for com.github.lzyzsd.jsbridge.CallBackFunction (X5 flavour): carries one answer across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
