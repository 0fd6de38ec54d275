// Stand-in for com.github.lzyzsd.jsbridge.BridgeHandler (X5 flavour): a Java handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** data is the page's data (JSON text or null); function sends the answer back to the page. */
    void handler(String data, CallBackFunction function);
}
