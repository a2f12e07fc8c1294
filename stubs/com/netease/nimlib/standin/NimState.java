// Stand-in for the NetEase NIM SDK (internal part, no SDK counterpart): the state the stand-in
// services share (logged-in account, online status) and delivery of results on the main thread.
package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NimState {

    /** Account of the current login, null when logged out. */
    public static volatile String account;
    public static volatile StatusCode status = StatusCode.UNLOGIN;

    /** One instance of each service and of the call manager (NIMClient.reset drops them). */
    public static final Map<Class<?>, Object> services = new HashMap<>();

    private NimState() {
    }

    /** Runs at once on the main thread, else posts to it (the SDK answers on the main thread). */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else post(task);
    }

    /** Always runs later on the main thread: for what a remote side would answer. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Adds or removes an observer, as the SDK's observe*(observer, register) do. */
    public static <T> void register(List<T> observers, T observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** Tells every registered observer of the event on the main thread. */
    public static <T> void tell(final List<Observer<T>> observers, final T event) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) observer.onEvent(event);
            }
        });
    }
}
