// Stand-in for the NetEase NIM SDK: NIMClient, the entry to the SDK services. getService hands out
// one in-memory instance of each service (see MsgService, AuthService). The static receive* methods
// and reset are the stand-in's test entries, with no SDK counterpart.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.NimState;

import java.util.Collections;

public class NIMClient {

    public static <T> T getService(Class<T> clazz) {
        synchronized (NimState.services) {
            Object service = NimState.services.get(clazz);
            if (service == null) {
                if (clazz == MsgService.class) service = new MsgService();
                else if (clazz == MsgServiceObserve.class) service = new MsgServiceObserve();
                else if (clazz == AuthService.class) service = new AuthService();
                else if (clazz == AuthServiceObserver.class) service = new AuthServiceObserver();
                else throw new IllegalArgumentException("No NIM service " + clazz.getName());
                NimState.services.put(clazz, service);
            }
            return clazz.cast(service);
        }
    }

    public static StatusCode getStatus() {
        return NimState.status;
    }

    /** Test entry: the account of the current IM login, null when logged out. */
    public static String getLoginAccount() {
        return NimState.account;
    }

    /** Test entry: delivers a message as the server would push it (store, unread, observers). */
    public static void receiveMessage(IMMessage message) {
        getService(MsgService.class).receiveMessages(Collections.singletonList(message));
    }

    /** Test entry: delivers a text message from fromAccount to the logged-in account. */
    public static IMMessage receiveTextMessage(String fromAccount, String text) {
        IMMessage message = MessageBuilder.createTextMessage(fromAccount, SessionTypeEnum.P2P, text);
        message.setFromAccount(fromAccount);
        receiveMessage(message);
        return message;
    }

    /** Test entry: delivers a custom notification (content: the app server's JSON) as NIM pushes it. */
    public static CustomNotification receiveCustomNotification(String fromAccount, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setFromAccount(fromAccount);
        notification.setContent(content);
        notification.setTime(System.currentTimeMillis());
        NimState.tell(MsgServiceObserve.customObservers, notification);
        return notification;
    }

    /** Test entry: forgets the login, all messages, calls and observers (but the application's custom-notification ones). */
    public static void reset() {
        synchronized (NimState.services) {
            NimState.services.clear();
        }
        NimState.account = null;
        NimState.status = StatusCode.UNLOGIN;
    }
}
