package com.oblalio.holachat.comm.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds its target weakly so queued messages do not keep it alive; messages that arrive after it
 * is collected are dropped.
 */
public abstract class WeakHandler<T> extends Handler {
    private WeakReference<T> target;

    public WeakHandler(T target) {
        this.target = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T strongTarget = this.target.get();
        if (strongTarget != null) {
            onMessageReceived(msg, strongTarget);
        }
    }

    protected abstract void onMessageReceived(Message message, T target);
}
