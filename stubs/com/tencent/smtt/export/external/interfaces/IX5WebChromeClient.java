// Stand-in for Tencent X5 (com.tencent.smtt): the chrome client interface's custom-view callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
    }
}
