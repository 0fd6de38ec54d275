// Stand-in for Tencent X5 com.tencent.smtt.export.external.interfaces.SslErrorHandler: answers an SSL error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    /** Stops loading the page that had the certificate error. */
    void cancel();
}
