// Stand-in for Tencent X5 com.tencent.smtt.export.external.interfaces.SslError: the system SSL error.
package com.tencent.smtt.export.external.interfaces;

public class SslError extends android.net.http.SslError {

    public SslError(android.net.http.SslError error) {
        super(error.getPrimaryError(), error.getCertificate(), error.getUrl());
    }
}
