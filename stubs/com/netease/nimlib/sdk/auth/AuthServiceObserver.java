// Stand-in for the NetEase NIM SDK: AuthServiceObserver, registration of online-status observers.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.standin.NimState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServiceObserver {

    final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();

    /**
     * Unlike the SDK's AuthServiceObserver, this stub offers no other observe methods, such as
     * observeOtherClients.
     */
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimState.register(statusObservers, observer, register);
    }
}
