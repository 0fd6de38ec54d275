// Stand-in for Tencent X5 com.tencent.smtt.export.external.interfaces.WebResourceRequest: the system resource request.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest extends android.webkit.WebResourceRequest {
}
