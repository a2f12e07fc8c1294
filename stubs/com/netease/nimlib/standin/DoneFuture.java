// Stand-in for the NetEase NIM SDK (internal part, no SDK counterpart): a finished SDK call whose
// result reaches the callback on the main thread once one is set.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class DoneFuture<T> implements AbortableFuture<T> {

    private final int code;
    private final T result;

    private DoneFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> DoneFuture<T> success(T result) {
        return new DoneFuture<T>(200, result);
    }

    public static <T> DoneFuture<T> failed(int code) {
        return new DoneFuture<T>(code, null);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) return;
        NimState.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (code == 200) callback.onSuccess(result);
                else callback.onFailed(code);
            }
        });
    }
}
