// Stand-in for Tencent X5 (com.tencent.smtt): decides whether a page with an SSL error loads.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
