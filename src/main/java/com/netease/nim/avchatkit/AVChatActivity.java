/*
 * Runs one audio or video call on screen, either placed by this user or received. The static
 * starters keep the peer in the static peerInfo and put the call's settings in the intent;
 * onCreate reads them, registers the NIM observers, then dials through call2 or shows the incoming
 * state and rings. Peer rejects, hang-up notices, failures, timeouts and button presses all end in
 * endCall, which the finished flag lets run once and which closes the screen. The static
 * videoCallListener, when set, is told of each step. onDestroy unregisters the observers, hangs up
 * if endCall never ran and clears the in-call flag of AVChatProfile.
 */
package com.netease.nim.avchatkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;
import com.netease.nim.avchatkit.interf.IVideoCallListener;
import com.netease.nim.avchatkit.model.CallUserData;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

/**
 * The call screen. A placed call is started here through NIM; an incoming one is answered or
 * refused here. The app follows the call and adds its panels through videoCallListener.
 */
public class AVChatActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set by the app before a call; told of every step of the call.
     */
    public static IVideoCallListener videoCallListener;

    /**
     * Intent extra keys shared by the two starters and onCreate, so a key written in one place is
     * read under the same name in the other.
     */
    private static final String KEY_OUTGOING = "KEY_OUTGOING";
    private static final String KEY_PEER = "KEY_PEER";
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    private static final String KEY_CALL_UUID = "KEY_CALL_UUID";
    private static final String KEY_TIMEOUT = "KEY_TIMEOUT";
    private static final String KEY_CALL_DATA = "KEY_CALL_DATA";

    /**
     * Peer of the running call, for the panels.
     */
    private static CallUserData peerInfo;

    private AVChatVideoUI rootLayout;
    /**
     * Created with the activity, so it posts to the main thread; it is used only for the
     * no-response timeout.
     */
    private Handler handler = new Handler();
    /**
     * True for a placed call: onCreate then dials instead of showing the incoming state, and the
     * gift panel is told which side this user is on.
     */
    private boolean outgoing;
    private AVChatType callType;
    /**
     * Call id from the app, sent to the peer as the notify option's extendMessage and handed to
     * the gift panel; incomingCall never sets it, so it is null on a received call.
     */
    private String callUuid;
    /**
     * Seconds to wait for an answer after call2 succeeds; 30 when the extra is missing, which is
     * always so on a received call.
     */
    private int timeout;
    /**
     * NIM chat id, 0 until call2 succeeds or the incoming data gives it; the ack and hang-up
     * observers drop events whose id differs, so other calls are ignored.
     */
    private long chatId;
    /**
     * Set only by onCallEstablished; it picks hang-up over cancel on the hang-up button, stops the
     * no-response hang-up and allows the status 2 report.
     */
    private boolean established;
    /**
     * Set once by endCall; later endCall calls return at once, and onDestroy hangs up itself only
     * while it is still false.
     */
    private boolean finished;

    /**
     * The peer goes into static peerInfo, not the intent. Any callType other than AUDIO's value is
     * treated as VIDEO by onCreate.
     */
    public static void outgoingCall(Context context, CallUserData peer, int callType, String callUuid, int timeout) {
        peerInfo = peer;
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(KEY_OUTGOING, true);
        intent.putExtra(KEY_CALL_TYPE, callType);
        intent.putExtra(KEY_CALL_UUID, callUuid);
        intent.putExtra(KEY_TIMEOUT, timeout);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The call data travels as a Serializable extra and its chat type is copied out for onCreate;
     * NEW_TASK is added whatever the context is.
     */
    public static void incomingCall(Context context, AVChatData data, CallUserData caller) {
        peerInfo = caller;
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(KEY_OUTGOING, false);
        intent.putExtra(KEY_CALL_DATA, data);
        intent.putExtra(KEY_CALL_TYPE, data.getChatType().getValue());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The kit must hold a context before any ring, since AVChatSoundPlayer.play returns
        // silently without one; the in-call flag set next is cleared in onDestroy.
        AVChatKit.init(this);
        AVChatProfile.getInstance().setAVChatting(true);
        rootLayout = new AVChatVideoUI(this);
        setContentView(rootLayout);
        rootLayout.setButtonListener(this);

        Intent intent = getIntent();
        outgoing = intent.getBooleanExtra(KEY_OUTGOING, true);
        // Example: the AUDIO value gives AUDIO; a missing extra falls back to VIDEO's value and
        // gives VIDEO; any other integer also gives VIDEO.
        callType = intent.getIntExtra(KEY_CALL_TYPE, AVChatType.VIDEO.getValue()) == AVChatType.AUDIO.getValue() ? AVChatType.AUDIO : AVChatType.VIDEO;
        callUuid = intent.getStringExtra(KEY_CALL_UUID);
        timeout = intent.getIntExtra(KEY_TIMEOUT, 30);
        // A blank CallUserData keeps getPeerName and the account reads below from failing on null
        // when no starter set a peer.
        if (peerInfo == null) {
            peerInfo = new CallUserData();
        }

        // Registered before dialing or answering, so the acks, hang-ups and state changes of this
        // call can reach the observers.
        registerObservers(true);
        if (videoCallListener != null) {
            videoCallListener.onChatActivityCreate(this, rootLayout);
        }
        if (outgoing) {
            startCall();
        } else {
            AVChatData data = (AVChatData) intent.getSerializableExtra(KEY_CALL_DATA);
            // Without call data the chat id stays 0, which accept2 and hangUp2 then receive.
            chatId = data == null ? 0 : data.getChatId();
            // When the app gave no account for the caller, it is taken from the call data.
            if (TextUtils.isEmpty(peerInfo.getAccount()) && data != null) {
                peerInfo.setAccount(data.getAccount());
            }
            rootLayout.showIncoming(getPeerName());
            AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
            if (videoCallListener != null) {
                videoCallListener.setIncomingCallUserData(data, peerInfo);
            }
        }
    }

    /**
     * Example: name "" and account "abc" shows "abc"; a non-empty name always wins.
     */
    private String getPeerName() {
        return TextUtils.isEmpty(peerInfo.getName()) ? peerInfo.getAccount() : peerInfo.getName();
    }

    /**
     * Dials the peer in peerInfo. On success the returned chat id is stored first, so the
     * observers can match this call's events, and the no-response timer starts: timeout 30 gives
     * 30000 ms. A failure or exception ends the call with the failed message.
     */
    private void startCall() {
        rootLayout.showOutgoing(getPeerName());
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.CONNECTING);
        AVChatNotifyOption option = new AVChatNotifyOption();
        option.extendMessage = callUuid;
        AVChatManager.getInstance().call2(peerInfo.getAccount(), callType, option, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                chatId = data.getChatId();
                if (videoCallListener != null) {
                    videoCallListener.setChatId(callType, chatId, true);
                    // The call reached the peer, whose phone rings now.
                    videoCallListener.onOppositeRing();
                }
                // No answer within the timeout: the call is given up.
                handler.postDelayed(noResponseTask, timeout * 1000L);
            }

            @Override
            public void onFailed(int code) {
                endCall(R.string.avchat_call_failed);
            }

            @Override
            public void onException(Throwable exception) {
                endCall(R.string.avchat_call_failed);
            }
        });
    }

    /**
     * Posted when call2 succeeds; hangs up with the no-response message unless the call was
     * established meanwhile. onCallEstablished and endCall remove it.
     */
    private Runnable noResponseTask = new Runnable() {
        @Override
        public void run() {
            if (!established) {
                hangUp(R.string.avchat_no_response);
            }
        }
    };

    /**
     * A reject shows the app's refusal dialog and ends the call; an agree only silences the tone,
     * as the screen changes on onCallEstablished.
     */
    private Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent event) {
            if (event.getChatId() != chatId) {
                return;
            }
            if (event.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                if (videoCallListener != null) {
                    videoCallListener.showRefuseTipsDialog();
                }
                endCall(R.string.avchat_peer_reject);
            } else if (event.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                AVChatSoundPlayer.instance().stop();
            }
        }
    };

    /**
     * The peer hung up this call; events of other chat ids are ignored.
     */
    private Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent event) {
            if (event.getChatId() == chatId) {
                peerHangUp();
            }
        }
    };

    private AVChatStateObserverLite stateObserver = new AVChatStateObserverLite() {
        @Override
        public void onUserJoined(String account) {
        }

        @Override
        public void onUserLeave(String account, int event) {
            // Any account leaving counts as the peer hanging up; the account is not checked.
            peerHangUp();
        }

        @Override
        public void onCallEstablished() {
            // Marks the call talked, cancels the no-response hang-up, stops the tone, starts the
            // talk timer, reports status 1 and asks the app to check its fee logic.
            established = true;
            handler.removeCallbacks(noResponseTask);
            AVChatSoundPlayer.instance().stop();
            rootLayout.showConnected();
            if (videoCallListener != null) {
                videoCallListener.onCallStatusChanged(1, chatId);
                videoCallListener.checkFeeLogic();
            }
        }
    };

    /**
     * The peer ended the call; a call that was talked through is reported to the app as status 2.
     */
    private void peerHangUp() {
        // Status 2 is sent only for a call that was established and not yet ended, so an
        // unanswered call never reports it and a second hang-up event cannot repeat it.
        if (established && !finished && videoCallListener != null) {
            videoCallListener.onCallStatusChanged(2, chatId);
        }
        endCall(R.string.avchat_peer_hangup);
    }

    /**
     * Called with true in onCreate and false in onDestroy; the same observer objects must be
     * passed both times so NIM can remove them.
     */
    private void registerObservers(boolean register) {
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, register);
        AVChatManager.getInstance().observeAVChatState(stateObserver, register);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The app is told of a hang-up when the call was talked, of a cancel before that; either
        // way this side then hangs up.
        if (id == R.id.avchat_hangup_btn) {
            if (videoCallListener != null) {
                if (established) {
                    videoCallListener.onHangupBtnClick();
                } else {
                    videoCallListener.onCancelBtnClick();
                }
            }
            hangUp(R.string.avchat_call_end);
        } else if (id == R.id.avchat_accept_btn) {
            if (videoCallListener != null) {
                videoCallListener.onRecieveBtnClick();
            }
            AVChatSoundPlayer.instance().stop();
            // Answers the call by its chat id; success does nothing here because onCallEstablished
            // switches the screen, while a failure ends the call.
            AVChatManager.getInstance().accept2(chatId, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }

                @Override
                public void onFailed(int code) {
                    endCall(R.string.avchat_call_failed);
                }

                @Override
                public void onException(Throwable exception) {
                    endCall(R.string.avchat_call_failed);
                }
            });
        } else if (videoCallListener != null && (id == R.id.avchat_gift_btn || id == R.id.avchat_ranking_btn
                || id == R.id.avchat_translate_btn || id == R.id.avchat_more_btn)) {
            // One in-call panel at a time, hosted by the app in the panel layout.
            ViewGroup panel = rootLayout.getPanelLayout();
            // Emptied first so only one app panel shows at a time.
            panel.removeAllViews();
            if (id == R.id.avchat_gift_btn) {
                videoCallListener.showGiftView(panel, peerInfo, callUuid, outgoing);
            } else if (id == R.id.avchat_ranking_btn) {
                videoCallListener.showRankingView(panel);
            } else if (id == R.id.avchat_translate_btn) {
                videoCallListener.showTranlateMessage(panel);
            } else {
                videoCallListener.showAvchatMoreView(panel);
            }
        } else if (id == R.id.avchat_reject_btn) {
            // Refusing an incoming call is a hang-up of that chat id, reported to the app first.
            if (videoCallListener != null) {
                videoCallListener.onRejectBtnClick();
            }
            hangUp(R.string.avchat_call_end);
        }
    }

    /**
     * Ends the call from this side.
     */
    public void hangUp(final int textResId) {
        // endCall runs on success, failure and exception alike, so the screen closes even when NIM
        // could not hang up.
        AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                endCall(textResId);
            }

            @Override
            public void onFailed(int code) {
                endCall(textResId);
            }

            @Override
            public void onException(Throwable exception) {
                endCall(textResId);
            }
        });
    }

    private void endCall(int textResId) {
        // Several paths can end the same call (a reject ack followed by a hang-up notice, a
        // timeout racing a click); only the first one stops the tone, shows the text and finishes.
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(noResponseTask);
        AVChatSoundPlayer.instance().stop();
        rootLayout.showEnded(textResId);
        // The toast uses the application context because the activity finishes on the next line.
        Toast.makeText(getApplicationContext(), textResId, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoCallListener != null) {
            videoCallListener.onChatActivityResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the call only when no panel of the app is open to take it.
        if (rootLayout.getPanelLayout().getChildCount() > 0) {
            // The first back press only closes the open panel; a later press with no panel hangs
            // up.
            rootLayout.getPanelLayout().removeAllViews();
            return;
        }
        hangUp(R.string.avchat_call_end);
    }

    @Override
    protected void onDestroy() {
        // Observers go first so no event arrives at an activity that is being torn down.
        registerObservers(false);
        handler.removeCallbacks(noResponseTask);
        AVChatSoundPlayer.instance().stop();
        if (!finished) {
            // Reached when the activity is destroyed without endCall having run; NIM is told to
            // hang up without waiting for a result.
            AVChatManager.getInstance().hangUp2(chatId, null);
        }
        // Clearing the flag lets the next call be placed or received.
        AVChatProfile.getInstance().setAVChatting(false);
        if (videoCallListener != null) {
            videoCallListener.onChatActivityDestroy();
        }
        super.onDestroy();
    }
}
