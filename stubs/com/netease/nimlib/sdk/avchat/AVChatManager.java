// Stand-in for the NetEase NIM SDK: AVChatManager, a call service without camera, sound or peer
// device. A placed call succeeds, the stand-in peer answers a moment later (accepts unless a test
// said otherwise) and the call runs until one side hangs up; then a call record message goes into
// the conversation as the server would write it. receiveCall, hangUpByPeer and setPeerAccepts are
// the stand-in's test entries, with no SDK counterpart.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.NimState;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {

    private static long lastChatId;

    private final List<Observer<AVChatData>> incomingObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> ackObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList<>();

    private boolean peerAccepts = true;
    private AVChatData current;
    private boolean outgoing;
    private long establishedAt;
    private boolean localVideoMuted;

    public static AVChatManager getInstance() {
        synchronized (NimState.services) {
            AVChatManager manager = (AVChatManager) NimState.services.get(AVChatManager.class);
            if (manager == null) {
                manager = new AVChatManager();
                NimState.services.put(AVChatManager.class, manager);
            }
            return manager;
        }
    }

    /** Fails with 408 when not logged in to IM and with 409 while another call runs. */
    public void call2(String account, AVChatType callType, AVChatNotifyOption notifyOption, final AVChatCallback<AVChatData> callback) {
        final AVChatData data;
        final int code;
        synchronized (this) {
            if (NimState.account == null) {
                data = null;
                code = 408;
            } else if (current != null) {
                data = null;
                code = 409;
            } else {
                data = new AVChatData(nextChatId(), account, callType, notifyOption == null ? null : notifyOption.extendMessage, System.currentTimeMillis());
                code = 200;
                current = data;
                outgoing = true;
                establishedAt = 0;
            }
        }
        answer(callback, code, data);
        if (data == null) return;
        NimState.post(new Runnable() {
            @Override
            public void run() {
                peerAnswers(data);
            }
        });
    }

    /** Answers the incoming call chatId. */
    public void accept2(long chatId, AVChatCallback<Void> callback) {
        boolean accepted;
        synchronized (this) {
            accepted = current != null && !outgoing && establishedAt == 0 && current.getChatId() == chatId;
        }
        if (accepted) establish();
        answer(callback, accepted ? 200 : 404, null);
    }

    /** Ends the call chatId; a call not (or no longer) running is left as it is. */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        AVChatRecordState state = null;
        synchronized (this) {
            if (current != null && current.getChatId() == chatId) {
                state = establishedAt > 0 ? AVChatRecordState.Success : outgoing ? AVChatRecordState.Canceled : AVChatRecordState.Rejected;
            }
        }
        if (state != null) end(state);
        answer(callback, 200, null);
    }

    /** Turns the local camera off (true) or on; the call ends with it on again. */
    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        NimState.register(incomingObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        NimState.register(ackObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        NimState.register(hangUpObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        NimState.register(stateObservers, observer, register);
    }

    /** Test entry: whether the stand-in peer accepts the calls placed from now on. */
    public static void setPeerAccepts(boolean accepts) {
        getInstance().peerAccepts = accepts;
    }

    /** Test entry: fromAccount calls the logged-in account; null when a call already runs (busy). */
    public static AVChatData receiveCall(String fromAccount, AVChatType callType) {
        AVChatManager manager = getInstance();
        AVChatData data;
        synchronized (manager) {
            if (manager.current != null) return null;
            data = new AVChatData(nextChatId(), fromAccount, callType, null, System.currentTimeMillis());
            manager.current = data;
            manager.outgoing = false;
            manager.establishedAt = 0;
        }
        NimState.tell(manager.incomingObservers, data);
        return data;
    }

    /**
     * Test entry: the peer hangs up the running call. Before it was answered this is a refusal
     * (a placed call) or a missed call (an incoming one).
     */
    public static void hangUpByPeer() {
        AVChatManager manager = getInstance();
        AVChatData data;
        boolean established;
        boolean outgoing;
        synchronized (manager) {
            data = manager.current;
            established = manager.establishedAt > 0;
            outgoing = manager.outgoing;
        }
        if (data == null) return;
        if (!established && outgoing) {
            manager.refused(data);
            return;
        }
        manager.end(established ? AVChatRecordState.Success : AVChatRecordState.Missed);
        if (established) {
            for (final AVChatStateObserverLite observer : manager.stateObservers) {
                final String account = data.getAccount();
                NimState.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        observer.onUserLeave(account, 0);
                    }
                });
            }
        }
        NimState.tell(manager.hangUpObservers, new AVChatCommonEvent(data.getChatId(), data.getAccount(), AVChatEventType.PEER_HANG_UP));
    }

    private static synchronized long nextChatId() {
        lastChatId = Math.max(System.currentTimeMillis(), lastChatId + 1);
        return lastChatId;
    }

    private void peerAnswers(AVChatData data) {
        if (current != data) return;
        if (peerAccepts) {
            NimState.tell(ackObservers, new AVChatCalleeAckEvent(data.getChatId(), data.getAccount(), AVChatEventType.CALLEE_ACK_AGREE));
            establish();
        } else {
            refused(data);
        }
    }

    private void refused(AVChatData data) {
        end(AVChatRecordState.Rejected);
        NimState.tell(ackObservers, new AVChatCalleeAckEvent(data.getChatId(), data.getAccount(), AVChatEventType.CALLEE_ACK_REJECT));
    }

    private void establish() {
        final String account;
        synchronized (this) {
            if (current == null) return;
            establishedAt = System.currentTimeMillis();
            account = current.getAccount();
        }
        NimState.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onUserJoined(account);
                    observer.onCallEstablished();
                }
            }
        });
    }

    /** Closes the call and writes its record message into the conversation with the peer. */
    private void end(AVChatRecordState state) {
        AVChatData data;
        int duration;
        String caller;
        synchronized (this) {
            data = current;
            if (data == null) return;
            duration = establishedAt > 0 ? (int) ((System.currentTimeMillis() - establishedAt) / 1000) : 0;
            caller = outgoing ? NimState.account : data.getAccount();
            current = null;
            establishedAt = 0;
            localVideoMuted = false;
        }
        IMMessage record = new IMMessage(data.getAccount(), SessionTypeEnum.P2P, MsgTypeEnum.avchat, null, new AVChatAttachment(data.getChatType(), state, duration));
        record.setFromAccount(caller);
        NIMClient.getService(MsgService.class).receiveMessages(Collections.singletonList(record));
    }

    private static <T> void answer(final AVChatCallback<T> callback, final int code, final T result) {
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
