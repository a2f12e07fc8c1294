package com.oblalio.holachat.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.netease.nim.avchatkit.common.util.OfficialUtil;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.oblalio.holachat.R;
import com.oblalio.holachat.blacklist.util.BlacklistLauncher;
import com.oblalio.holachat.chat.adapter.ChatMessageAdapter;
import com.oblalio.holachat.chat.request.ChatApi;
import com.oblalio.holachat.chat.request.RecentContactFactory;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.callback.Task;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.user.view.RechargeDialog;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.video.call.GiftNavigator;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述: 聊天
 */
public class ChatListActivity extends BaseActivity implements IEmoticonSelectedListener {

    private Context appContext;
    //页面View
    private ImageButton giftButton;
    private RelativeLayout bottomInputLayout;
    private ListView listView;
    private StatusView statusView;
    private ImageView backButton;
    private TextView titleView;
    private FrameLayout emojiPanelLayout;
    private FrameLayout titleOptionsLayout;
    private LinearLayout rightOptionsLayout;
    private ImageButton rightFirstButton;
    private ImageButton rightSecondButton;
    RechargeDialog payDialog;
    private EmoticonPickerView emojiPicker;
    private EditText inputEditText;
    private View emojiButton;
    private Button sendButton;
    private boolean sendEnabled = false;
    private ChatMessageAdapter messageAdapter;

    //用户信息等
    private boolean isWyAccount;
    private UserInfoBean selfInfo;
    private UserInfoBean otherUserInfo;
    private String selfUserId;
    private String otherUserId;

    //消息相关
    private List<IMMessage> messageList = new ArrayList<>();
    private IMMessage anchorMessage;
    private boolean historyLoadStarted = false;
    private boolean loadingHistory = false;
    private int queryCount = 0, lastBatchSize = 0;
    private boolean emojiPanelShown = false;
    private long lastScrollTime = 0;
    private String nickname;
    private View progressHeaderView;
    private QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;

    private boolean welcomeTipsRequested = false;
    private boolean touchStarted;
    private boolean scrolling = false;

    private int photoAllowedStatus = 1;
    private Map<String, Integer> pendingMessageIndex = new HashMap<>();

    private Observer<List<IMMessage>> incomingMessagesObserver;
    private Observer<IMMessage> messageStatusObserver;
    private BroadcastReceiver broadcastReceiver;

    private class MessageLoader extends AsyncTask<String, Integer, String> {

        private MessageLoader(Context context) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            loadMessageHistory();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private RequestCallback<List<IMMessage>> historyCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            // init is decided before the prepend. The first answer, whether it succeeds or fails,
            // builds the screen through initViews. Later answers only restore the scroll position.
            boolean init = messageList.size() == 0;
            if (code == 200 && exception == null) {
                if (messages != null && messages.size() > 0) {
                    lastBatchSize = messages.size();
                    // Older messages go in front, so messageList stays in oldest-to-newest order.
                    messageList.addAll(0, messages);
                    refreshMessageList(init);
                }
                loadingHistory = false;
            } else {
                lastBatchSize = 0;
            }

            if (!init) {
                // A batch smaller than the page size of 24 means no older history remains, so the
                // "load more" header is dropped. That header's presence is what enables further
                // loads on scroll.
                if (lastBatchSize < 24) listView.removeHeaderView(progressHeaderView);
                int delta = 0;
                // Index lastBatchSize is the message that was oldest before this prepend. It
                // always exists here because the list was non-empty before the batch was added.
                // When it is within 60 seconds of the newest fetched message, the offset grows by
                // 37dp.
                if (lastBatchSize > 0 && messageList.get(lastBatchSize).getTime() - messageList.get(lastBatchSize - 1).getTime() <= 60 * 1000) {
                    delta = DeviceUtils.dpToPx(getApplicationContext(), 37.0F);
                }
                if (progressHeaderView != null) delta += progressHeaderView.getHeight();
                // Keeps the previously oldest message in place after prepending. For example, 24
                // fetched messages plus 1 header view gives position 25, so the user does not jump
                // to the top.
                listView.setSelectionFromTop(lastBatchSize + listView.getHeaderViewsCount(), delta);
            } else {
                initViews();
            }
        }
    };

    /**
     * Runs only for an assistant peer. The in-memory flag is set before the request so repeated
     * calls send it once. The stored "true" is written only on success, so a failed request is
     * tried again by a later instance.
     */
    private void requestWelcomeTips() {
        if (UserInfoBean.isAssistant(otherUserId)) {
            if (!welcomeTipsRequested) {
                welcomeTipsRequested = "true".equals(PrefUtil.getString(appContext, "hasRequestWelcomeTips2"));
            }
            if (!welcomeTipsRequested) {
                welcomeTipsRequested = true;
                ChatApi.requestWelcomeTips2(appContext, new Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        PrefUtil.putString(appContext, "hasRequestWelcomeTips2", "true");
                    }

                    @Override
                    public void onFailure(Object type) {
                    }
                });
            }
        }
    }

    /**
     * Used when a new intent names a different peer. It clears the per-conversation state,
     * re-reads the intent and loads again from scratch.
     */
    private void resetState() {
        if (messageList != null) messageList.clear();
        else messageList = new ArrayList<>();
        otherUserId = "";
        queryCount = 0;
        lastBatchSize = 0;
        loadingHistory = false;
        historyLoadStarted = false;
        otherUserInfo = null;
        anchorMessage = null;
        if (progressHeaderView != null && listView != null) listView.removeHeaderView(progressHeaderView);
        getIntentData();
        initData();
    }

    /**
     * With force set, calls within 200 ms of the previous forced call are dropped.
     */
    private void scrollToBottom(boolean force) {
        if (listView == null) return;
        if (force) {
            if (System.currentTimeMillis() - lastScrollTime <= 200) return;
            lastScrollTime = System.currentTimeMillis();
        }
        ListViewUtils.runAfterMinDelay(System.currentTimeMillis(), 100L, new Task() {
            @Override
            public void execute() {
                listView.setSelection(listView.getBottom());
            }
        });
    }

    private void sendTextMessage() {
        if (!sendEnabled || otherUserInfo == null || selfInfo == null) return;
        String content = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) return;

        IMMessage textMessage = MessageBuilder.createTextMessage(otherUserInfo.getAccount(), SessionTypeEnum.P2P, content);
        // This uuid goes both into the local message and to ChatApi. It is the only link between
        // the local copy and its later echo.
        String uuid = ChatUtils.generateRandomToken();
        Map<String, Object> remoteExtension = new HashMap<>();
        remoteExtension.put("userId", selfUserId);
        remoteExtension.put("headUrl", selfInfo.getHeadSmallUrl());
        remoteExtension.put("sms_uuid", uuid);
        remoteExtension.put("text_type", 1);
        remoteExtension.put("translated_text", "...");
        textMessage.setRemoteExtension(remoteExtension);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePushNick = false;
        textMessage.setConfig(config);
        // Makes the local copy carry our own account before any echo exists.
        if (TextUtils.isEmpty(textMessage.getFromAccount())) textMessage.setFromAccount(selfInfo.getAccount());

        setSendEnabled(false);
        // The message is shown locally before the network call. A failed send only shows a dialog
        // or toast, and the local copy stays in the list.
        appendLocalMessage(textMessage, uuid);

        //网络
        ChatApi.sendTextMessage(appContext, otherUserInfo.getUserId(), content, uuid, new Callback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onFailure(Object object) {
                if (object != null && object instanceof TagItem) {
                    TagItem item = (TagItem) object;
                    // On failure, the description selects the dialog and the id carries the text
                    // to show. "203.2" opens the recharge dialog and "203.8" opens the VIP prompt.
                    if ("203.2".equals(item.getDescription())) {
                        showPayDialog(item.getId());
                    } else if ("203.8".equals(item.getDescription())) {
                        showVipDialog(item.getId());
                    } else {
                        showToast(item.getId());
                    }
                } else {
                    showToast(getResources().getString(R.string.chat_send_fail));
                }
            }
        });
    }

    /**
     * Image messages go straight through the NIM SDK, unlike text. Both otherUserInfo and selfInfo
     * are read without null checks, so they must already be loaded. Missing files are skipped.
     */
    private void sendImageMessage(String filePath) {
        File file = new File(filePath);
        if (!file.exists() ) return;
        IMMessage textMessage = MessageBuilder.createImageMessage(otherUserInfo.getAccount(), SessionTypeEnum.P2P, file);
        Map<String, Object> remoteExtension = new HashMap<>();
        remoteExtension.put("userId", selfUserId);
        remoteExtension.put("headUrl", selfInfo.getHeadSmallUrl());
        String uuid = ChatUtils.generateRandomToken();
        remoteExtension.put("sms_uuid", uuid);
        textMessage.setRemoteExtension(remoteExtension);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePushNick = false;
        textMessage.setConfig(config);
        if (TextUtils.isEmpty(textMessage.getFromAccount())) textMessage.setFromAccount(selfInfo.getAccount());
        NIMClient.getService(MsgService.class).sendMessage(textMessage, true);
        messageList.add(textMessage);
        pendingMessageIndex.put(uuid, messageList.size());
        refreshMessageList(true);
    }

    private void setSendEnabled(boolean enable) {
        sendEnabled = enable;
        if (enable) sendButton.setBackgroundResource(R.drawable.chat_btn_ok_send_icon);
        else sendButton.setBackgroundResource(R.drawable.chat_btn_no_send_icon);
    }

    /**
     * 1 shows content, 2 shows an error, 3 shows loading and 4 stops the loading animation. Every
     * state except 1 hides the input bar.
     */
    private void showStatus(int status) {
        switch (status) {
            case 1:
                if (isInputAllowed()) bottomInputLayout.setVisibility(View.VISIBLE);
                else bottomInputLayout.setVisibility(View.GONE);
                statusView.showContent();
                statusView.setVisibility(View.GONE);
                break;
            case 2:
                bottomInputLayout.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.showError();
                break;
            case 3:
                bottomInputLayout.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.showLoading();
                break;
            case 4:
                bottomInputLayout.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.stopLoadingAnimation();
                break;
        }
    }

    private void showEmojiPanel() {
        emojiPanelLayout.setVisibility(View.VISIBLE);
        emojiPicker.show(this);
        hideKeyboard();
        emojiPanelShown = true;
    }

    private void showInput() {
        inputEditText.setVisibility(View.VISIBLE);
        sendButton.setBackgroundResource(R.drawable.chat_btn_no_send_icon);
    }

    private void showPayDialog(String message) {
        ReportSender.report(getApplicationContext(), AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_502, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, otherUserId);
        if (payDialog == null) payDialog = new RechargeDialog(currentActivity);

        // 点击充值
        payDialog.setListener(new RechargeDialog.OnGemsClickListener() {
            @Override
            public void onGemsClick() {
                PayNavigator.openWemePay(currentActivity, StatisticsCodes.CODE_503);
                ReportSender.report(getApplicationContext(), AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_503, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, otherUserId);
            }
        });
        payDialog.show("");
    }

    private void showVipDialog(String message) {
        TipsDialog tipsDialog = new TipsDialog(currentActivity, getResources().getString(R.string.tips_txt), message, new TipsDialog.TipsActionListener() {
            @Override
            public void onOK() {
                Broadcasts.sendPayVip(2);
            }

            @Override
            public void onCancel() {

            }
        });
        tipsDialog.setOkText(appContext.getResources().getString(R.string.chang_vip));
        tipsDialog.setCancelText(appContext.getResources().getString(R.string.set_btn_cancelbtn_text));
        if (!tipsDialog.isShowing()) tipsDialog.show();
    }

    /**
     * Also clears the chatting account so the SDK no longer treats this peer as the open
     * conversation.
     */
    private void unregisterObservers() {
        if (incomingMessagesObserver != null) NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessagesObserver, false);
        if (messageStatusObserver != null) NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, false);
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.P2P);
        unregisterReceiver(broadcastReceiver);
    }

    private void findViews() {
        statusView = findViewById(R.id.chat_statusView);
        RelativeLayout chatTitleRelat = findViewById(R.id.chat_top_title_layout);
        backButton = findViewById(R.id.title_back_iv);
        titleView = findViewById(R.id.title_title_tv);
        listView = findViewById(R.id.chat_listView);
        RelativeLayout rootView = findViewById(R.id.chat_activity_layout);
        rightOptionsLayout = findViewById(R.id.title_options_right_img_linear);
        rightFirstButton = findViewById(R.id.title_options_right_first_img);
        rightSecondButton = findViewById(R.id.title_options_right_seconde_img);
        bottomInputLayout = findViewById(R.id.chat_bottom_input_layout);
        findViewById(R.id.chat_input_layout);
        inputEditText = findViewById(R.id.chat_input_editText);
        emojiButton = findViewById(R.id.chat_input_emoji_btn);
        sendButton = findViewById(R.id.chat_input_send_btn);
        emojiPanelLayout = findViewById(R.id.chat_input_emoji_layout);
        emojiPicker = findViewById(R.id.emoticon_picker_view);
        giftButton = findViewById(R.id.chat_gift_btn);
        FrameLayout bottomLayOut = findViewById(R.id.bottom_layout);
        titleOptionsLayout = findViewById(R.id.title_options_fl);
    }

    private void getIntentData() {
        selfUserId = UserInfoBean.getHolaUserId(appContext);
        if (getIntent() != null) {
            otherUserId = getIntent().getStringExtra("otherUserId");
            isWyAccount = getIntent().getBooleanExtra("isWyAccount", false);
            boolean needShowKeyBorad = getIntent().getBooleanExtra("showKeyboard", false);
            if (getIntent().getSerializableExtra("otherUserInfo") != null) otherUserInfo = (UserInfoBean) getIntent().getSerializableExtra("otherUserInfo");
            String comeFrom = getIntent().getStringExtra("comeFrom");
        } else {
            finish();
        }
    }

    /**
     * Closes the screen when either id is missing or when chatting with oneself. History starts at
     * once if the peer's account is known locally. Otherwise it starts when the network user info
     * arrives.
     */
    private void initData() {
        if (TextUtils.isEmpty(otherUserId) || TextUtils.isEmpty(selfUserId) || selfUserId.equals(otherUserId)) {
            finish();
            return;
        }

        selfInfo = HomeHelper.getCurrentUser();
        if (isWyAccount) otherUserInfo = UserInfoDao.findByWyAccid(appContext, otherUserId);
        else otherUserInfo = UserInfoDao.findByUserId(appContext, otherUserId);

        // For a Wy account, otherUserId is already the account. Otherwise the account comes from
        // the locally stored user info.
        String otherAccount = isWyAccount ? otherUserId : otherUserInfo == null ? "" : otherUserInfo.getAccount();
        if (!TextUtils.isEmpty(otherAccount) && !historyLoadStarted) startMessageLoadTask();

        loadOtherUserInfo();
        requestWelcomeTips();
    }

    private void initTitle() {
        if (otherUserInfo == null) return;
        nickname = otherUserInfo.getNickname();
        titleView.setText(nickname);
        if (1 == otherUserInfo.getOfficialStatus()) {
            titleView.setCompoundDrawablePadding(DensityUtil.dpToPx(6.0F));
            titleView.setCompoundDrawables(null, null, OfficialUtil.getOfficialLogoBitmap(appContext), null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }

        int statusOfSelf = 0;
        if (selfInfo != null) statusOfSelf = selfInfo.getOfficialStatus();
        if (1 != otherUserInfo.getOfficialStatus()) {
            titleOptionsLayout.setBackgroundResource(R.color.transparent);
            titleOptionsLayout.setVisibility(View.VISIBLE);
            rightOptionsLayout.setVisibility(View.VISIBLE);
            rightSecondButton.setImageResource(R.drawable.chat_more);
            rightFirstButton.setImageResource(R.drawable.chat_title_video_icon);
        }
    }

    private void initViews() {
        statusView.setContentView(listView);
        showStatus(1);
        networkTipEnabled = true;
        initTitle();
        if (otherUserInfo != null) NIMClient.getService(MsgService.class).setChattingAccount(otherUserInfo.getAccount(), SessionTypeEnum.P2P);
        showInput();
        // In assistant chats the gift button and the first title button are hidden.
        if (UserInfoBean.isAssistant(otherUserId) || UserInfoBean.isAssistant(selfUserId)) {
            giftButton.setVisibility(View.GONE);
            rightFirstButton.setVisibility(View.INVISIBLE);
            giftButton.setImageResource(R.drawable.chat_pic_entry);
            // The stored picture status must be an integer string; Integer.parseInt throws
            // otherwise. An empty value keeps the current status.
            String status = PrefUtil.getString(appContext, RecentContactFactory.sendPicStatus);
            if (!TextUtils.isEmpty(status)) {
                photoAllowedStatus = Integer.parseInt(status);
            }
        }
    }

    private void bindListeners() {
        final GestureDetector gd = new GestureDetector(this, new ChatGestureListener());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otherUserInfo != null) {
                    if (UserInfoBean.isAssistant(otherUserInfo.getUserId())) {
                        showToast(getString(R.string.assistant_more_tips));
                    } else {
                        GiftNavigator.startSendGift(currentActivity, 3, otherUserInfo.getUserId(), otherUserInfo.getAccount(), "20000");
                    }
                }
            }
        });

        rightFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((selfInfo == null || otherUserInfo == null)) {
                    showToast(getResources().getString(R.string.chat_init_retry));
                    return;
                }
                if (TextUtils.isEmpty(otherUserInfo.getUserId()) || TextUtils.isEmpty(otherUserInfo.getChannelId())) {
                    return;
                }
                // In assistant chats this button opens the picture picker, allowed only when
                // photoAllowedStatus is 1. Otherwise it starts a video call. Request code 19 must
                // match onActivityResult.
                if (UserInfoBean.isAssistant(otherUserId) || UserInfoBean.isAssistant(selfUserId)) {
                    if (photoAllowedStatus == 1) {
                        Navigator.openSelectPic(ChatListActivity.this,
                                false,
                                19,
                                ChatListActivity.this.getClass().getName(),
                                0,
                                false,
                                false,
                                1);
                    } else {
                        showToast(getResources().getString(R.string.chat_send_not_photo));
                    }
                } else {
                    UserInfoBean userInfo;
                    userInfo = HomeHelper.getCurrentUser();
                    if (userInfo != null) {
                        // Refreshes the coin total from the current user before the call is
                        // placed.
                        selfInfo.setTotalTreasureCoin(userInfo.getTotalTreasureCoin());
                    }
                    VideoCallManager.getInstance(appContext).callUser(ChatListActivity.this, selfInfo, otherUserInfo.getUserId(), otherUserInfo.getChannelId(), StatisticsCodes.CODE_506, AVChatType.VIDEO.getValue());
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTextMessage();
            }
        });

        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the EditText still takes focus and opens the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) hideEmojiPanel();
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) return;
                Editable editable = inputEditText.getText();
                String text = editable.toString().trim();
                int len = text.length();
                if (len > 0) {
                    setSendEnabled(true);
                    // The limit is checked on trimmed text but cut on the raw text. Trimmed length
                    // above 1000 implies raw length above 1000, so substring is in range. setText
                    // re-enters this watcher, but the second pass is at most 1000 long and stops.
                    // For example, 1005 characters with the cursor at 1005 become 1000 with the
                    // cursor at 1000.
                    if (len > 1000) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String newStr = editable.toString().substring(0, 1000);
                        inputEditText.setText(newStr);
                        editable = inputEditText.getText();
                        int newLen = editable.length();
                        if (selEndIndex > newLen) selEndIndex = editable.length();
                        Selection.setSelection(editable, selEndIndex);
                        ToastUtils.showShortToast(getApplicationContext(), 0, 5, getResources().getString(R.string.im_input_text_nums_tips));
                    }
                } else {
                    setSendEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UrlBuilder.checkNetwork(appContext)) return;
                initData();
            }
        });

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emojiPanelLayout.getVisibility() == View.VISIBLE) hideEmojiPanel();
                else showEmojiPanel();
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returns false so the list still scrolls after the keyboard and emoji panel are
                // closed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) { //点击list列表隐藏键盘
                    hideKeyboard();
                    if (emojiPanelShown) {
                        emojiPanelShown = false;
                        emojiPanelLayout.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem = -1;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        hideKeyboard();
                        scrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrolling = false;
                        // Older history loads only when scrolling settles with the header row at
                        // the top, no query is running, and the header exists.
                        if (firstVisibleItem == 0 && !loadingHistory && listView.getHeaderViewsCount() > 0) {
                            startMessageLoadTask();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
                firstVisibleItem = firstVisible;
            }
        });

        rightSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otherUserInfo != null) {
                    BlacklistLauncher.openChatSetting(ChatListActivity.this, otherUserInfo);
                }
            }
        });
    }

    private void appendLocalMessage(IMMessage message, String uuid) {
        messageList.add(message);
        // Clearing the text fires the text watcher, which disables sending. The call below turns
        // it back on, and sendTextMessage still refuses empty text.
        inputEditText.setText("");
        refreshMessageList(true);
        setSendEnabled(true);
        // Records the 1-based position of the new message under its uuid. The incoming-message
        // observer uses this to find the local copy when the echo arrives.
        pendingMessageIndex.put(uuid, messageList.size());
    }

    private void appendReceivedMessages(List<IMMessage> messages) {
        if (messages == null || messages.size() <= 0 || selfInfo == null || !messages.get(0).getFromAccount().equals(selfInfo.getAccount())) return;
        messageList.addAll(messages);
        refreshMessageList(true);
    }

    /**
     * Chooses the anchor for the history query. With nothing loaded, an empty message stamped with
     * time 0 is used, reusing a previous anchor if one exists. Otherwise, the oldest entry is used
     * for QUERY_OLD and the newest for QUERY_NEW. Returns null when the peer's account is still
     * unknown.
     */
    private IMMessage getAnchorMessage() {
        IMMessage anchor = null;
        if (messageList.size() == 0) { //没有记录
            String otherAccount = isWyAccount ? otherUserId : otherUserInfo == null ? "" : otherUserInfo.getAccount();
            if (TextUtils.isEmpty(otherAccount)) return null;
            anchor = anchorMessage == null ? MessageBuilder.createEmptyMessage(otherAccount, SessionTypeEnum.P2P, 0) : anchorMessage;
        } else {
            int localSize = messageList.size();
            int which = queryDirection == QueryDirectionEnum.QUERY_NEW ? localSize - 1 : 0;
            anchor = messageList.get(which);
        }
        return anchor;
    }

    private void exit() {
        hideKeyboard();
        finish();
    }

    /**
     * A 20dp blank footer, so the last message does not touch the input bar.
     */
    private View createFooterView() {
        View footerView = new View(appContext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(1, DeviceUtils.dpToPx(appContext, 20.0F));
        footerView.setLayoutParams(layoutParams);
        return footerView;
    }

    // 获取聊天对象的信息
    private void loadOtherUserInfo() {
        com.oblalio.holachat.comm.callback.Callback callback = new com.oblalio.holachat.comm.callback.Callback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    otherUserInfo = (UserInfoBean) object;
                    EventBus.getDefault().post(new ValueHolder(3, otherUserInfo));
                    // Starts history here when initData could not resolve the peer's account
                    // locally.
                    if (!historyLoadStarted) startMessageLoadTask();
                    initTitle();
                    refreshMessageList(false);
                }
            }

            @Override
            public void onFailure(Object type) {
                // Without the peer's info the screen is closed.
                showToast(getResources().getString(R.string.chat_get_user_fail));
                finish();
            }
        };

        if (isWyAccount) HolaApi.loadUserInfoByAccid(appContext, otherUserId, callback);
        else HolaApi.loadUserInfo(appContext, otherUserId, callback);
    }

    private void hideEmojiPanel() {
        emojiPanelLayout.setVisibility(View.GONE);
        emojiPanelShown = false;
    }

    private void hideKeyboard() {
        DeviceUtils.hideSoftInput(appContext, inputEditText);
    }

    /**
     * In an assistant chat, input is shown only when AppSettings.teamImStatus is 1. All other chats
     * always allow input.
     */
    private boolean isInputAllowed() {
        if (UserInfoBean.isAssistant(otherUserId)) {
            return AppSettings.teamImStatus == 1;
        }
        return true;
    }

    /**
     * Runs on a thread-pool thread through MessageLoader. It only issues the query for 24
     * messages; results arrive in historyCallback.
     */
    private void loadMessageHistory() {
        loadingHistory = true;
        queryCount++;
        lastBatchSize = 0;
        anchorMessage = getAnchorMessage();
        if (anchorMessage != null) NIMClient.getService(MsgService.class).queryMessageListEx(anchorMessage, queryDirection, 24, true).setCallback(historyCallback);
    }

    /**
     * Setting the flag first keeps initData and the user-info callback from both starting the
     * first load.
     */
    private void startMessageLoadTask() {
        historyLoadStarted = true;
        new MessageLoader(appContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refreshMessageList(boolean scrollToLast) {
        if (messageAdapter == null) {
            // The footer is added before setAdapter because older Android releases reject header
            // and footer views added after an adapter is set.
            if (listView.getFooterViewsCount() == 0) listView.addFooterView(createFooterView());
            messageAdapter = new ChatMessageAdapter(this, messageList, selfInfo, otherUserInfo);
            listView.setAdapter(messageAdapter);
        } else {
            messageAdapter.setMessages(messageList);
            messageAdapter.setOtherUser(otherUserInfo);
            messageAdapter.notifyDataSetChanged();
        }

        // The progress header appears only after a full page of 24. Its presence is the condition
        // the scroll listener checks before loading older history.
        if (messageList != null && listView.getHeaderViewsCount() == 0 && lastBatchSize == 24) {
            if (progressHeaderView == null) progressHeaderView = LayoutInflater.from(appContext).inflate(R.layout.chat_progress_headview, listView, false);
            listView.addHeaderView(progressHeaderView);
        }

        if (scrollToLast) scrollToBottom(false);
    }

    private void registerListeners() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (Broadcasts.actionRefreshMyself.equals(intent.getAction())) {
                    // The int extra is widened to float for setWealth. Only users of type 0 have
                    // their wealth updated.
                    float totalTreasure = intent.getIntExtra("totalTreasure", 0);
                    if (selfInfo != null && selfInfo.getUserType() == 0) {
                        selfInfo.setWealth(totalTreasure);
                    }
                } else if ("com.oblalio.holachatSNED_GIFT_MESSAGE".equals(intent.getAction())) {
                    IMMessage massageInfo = (IMMessage) intent.getSerializableExtra("textMessage");
                    messageList.add(massageInfo);
                    refreshMessageList(true);
                } else if (Broadcasts.actionUpdateChatCoin.equals(intent.getAction())) {
                    int coin = intent.getIntExtra("coin", 0);
                    if (selfInfo != null && selfInfo.getUserType() == 0) {
                        selfInfo.setWealth(coin);
                    }
                } else if (Broadcasts.actionChatSendPicStatus.equals(intent.getAction())) {
                    // 1 allows sending pictures. The extra key is read as spelled, and it defaults
                    // to 1 when absent.
                    photoAllowedStatus = intent.getIntExtra("staus", 1);
                }
            }
        };

        incomingMessagesObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                if (messages == null || messages.isEmpty()) return;
                if (otherUserInfo != null && messages.get(0).getFromAccount().equals(otherUserInfo.getAccount())) {
                    // Only the first message's sender decides where the whole batch goes.
                    messageList.addAll(messages);
                    refreshMessageList(true);
                } else if (selfInfo != null && messages.get(0).getFromAccount().equals(selfInfo.getAccount())) { //发送自己,有可能是别处登录的本帐号
                    if (pendingMessageIndex != null && pendingMessageIndex.size() > 0) {
                        if ( messages.size() == 1) {
                            IMMessage tmp = messages.get(0);
                            if (messageList != null && messageList.size() > 0 && tmp != null) {
                                Map<String, Object> rtmp = tmp.getRemoteExtension();
                                if (rtmp != null && rtmp.get("sms_uuid") != null) {
                                    String revUuid = (String) rtmp.get("sms_uuid");
                                    if (pendingMessageIndex.containsKey(revUuid)) {
                                        // Stored values are messageList sizes taken right after an
                                        // append, so they are 1-based. Subtracting 1 gives the
                                        // list index. For example, appending to 5 messages stores
                                        // 6, which is index 5.
                                        int index = pendingMessageIndex.get(revUuid) - 1;
                                        Map<String, Object> rLocal = messageList.get(index).getRemoteExtension();
                                        if (rLocal != null && rLocal.get("sms_uuid") != null) {
                                            String locUuid = (String) rLocal.get("sms_uuid");
                                            // The local copy is swapped for the server echo only
                                            // if the uuid at the stored index still matches. The
                                            // pending key is dropped either way.
                                            if (revUuid.equals(locUuid)) messageList.set(index, tmp);
                                            pendingMessageIndex.remove(revUuid);
                                        }
                                    } else {
                                        appendReceivedMessages(messages);
                                    }
                                    refreshMessageList(false);
                                }
                            }
                        } else {
                            appendReceivedMessages(messages);
                        }
                    } else {
                        appendReceivedMessages(messages);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Broadcasts.actionRefreshMyself);
        filter.addAction("com.oblalio.holachatSNED_GIFT_MESSAGE");
        filter.addAction(Broadcasts.actionUpdateChatCoin);
        filter.addAction(Broadcasts.actionChatSendPicStatus);
        // Android 13 and later take an export flag. Not exporting keeps other apps from delivering
        // these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessagesObserver, true);

        messageStatusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage msg) {
                // Replaces the entry of the updated message itself.
                if (messageList.size() <= 0) return;
                int index = -1;
                int position = 0;
                for (IMMessage tmp : messageList) {
                    if (msg.isTheSame(tmp)) {
                        index = position;
                        break;
                    }
                    position++;
                }
                if (index != -1) {
                    messageList.set(index, msg);
                    refreshMessageList(false);
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 19) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selectPicPaths");
                int selectPicCount = pathList == null ? 0 : pathList.size();
                if (selectPicCount > 0) {
                    // Each selected path becomes its own image message.
                    for (int i = 0; i < pathList.size(); i++) {
                        sendImageMessage(pathList.get(i));
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.chat_list_activity);
        findViews();
        bindListeners();
        getIntentData();
        initData();
        // Registration runs even when initData has already called finish(). So the unconditional
        // unregisterReceiver in onDestroy always has a registered receiver.
        registerListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterObservers();
        exit();
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = inputEditText.getText();
        // "/DEL" acts like a backspace key press. Any other key replaces the current selection.
        if (key.equals("/DEL")) {
            inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = inputEditText.getSelectionStart();
            int end = inputEditText.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (start < 0 ? 0 : end);
            mEditable.replace(start, end, key);//光标所在位置插入文字
        }
    }

    public void onEvent(ValueHolder userInfoEvent) {
        // Code 6 with the current peer's user id empties the conversation on screen.
        if (userInfoEvent.code == 6) {
            String guardianId = userInfoEvent.message;
            if (otherUserInfo.getUserId().equals(guardianId)) {
                messageList.clear();
                refreshMessageList(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open emoji panel first and only leaves the screen on the next press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiPanelShown) {
                emojiPanelShown = false;
                emojiPanelLayout.setVisibility(View.GONE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (getIntent() != null) {
            String guardianId = getIntent().getStringExtra("otherUserId");
            // A new intent for the same peer keeps the current conversation.
            if (!otherUserId.equals(guardianId)) resetState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The group title bar in this layout is never shown on the chat screen.
        RelativeLayout mRlGroupTitle = findViewById(R.id.group_title_bar_relat);
        mRlGroupTitle.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }

    class ChatGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            emojiPanelLayout.setVisibility(View.GONE);
            touchStarted = true;
            DeviceUtils.showSoftInput2(currentActivity, inputEditText);
            hideEmojiPanel();
            return super.onDown(e);
        }
    }
}
