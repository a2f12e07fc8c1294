package com.oblalio.holachat.comm;

import lib.base.core.callback.RequestCallback2;

/**
 * Callback of a dispatch request: the reply body on success, or a failure (no network, an HTTP
 * error). The requested url is dropped.
 */
public abstract class HttpCallback implements RequestCallback2 {

    @Override
    public void onSuccess(String response, String url) {
        onSuccess(response);
    }

    public abstract void onSuccess(String response);

    @Override
    public abstract void onFailure();
}
