package com.oblalio.holachat.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.user.adapter.MessageListAdapter;
import com.oblalio.holachat.user.adapter.MsgDetailAdapter;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.ChatMessage;
import com.oblalio.holachat.user.bean.MessageList;
import com.oblalio.holachat.user.bean.PagedList;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情,单个消息,多条评论
 */
public class MsgDetailActivity extends BaseActivity implements IEmoticonSelectedListener {

    //===== View ======
    private ImageButton backBtn;//返回按钮
    private TextView titleTv;
    private FrameLayout optionsLayout;//标题栏选项

    private NewMyListView listView;

    private View headView;

    //评论数
    private TextView replyNumTv;

    //消息列表;
    private RecyclerView msgRecycler;
    //下拉刷新
    private SwipeRefreshLayout refreshLayout;

    private ImageButton giftBtn;//送礼物按钮;
    private EditText inputEdit;//输入框;
    private View emojiBtn;//表情按钮;
    private Button sendBtn;//发送按钮;


    private FrameLayout emojiLayout;//表情布局

    private EmoticonPickerView emojiPicker;//表情控件

    //===== Data ======
    private LoadingDialog loadingDialog;
    private int pageNo = 1;
    private MessageList detailResponse;
    private List<ChatMessage> comments = new ArrayList<>();//评论列表
    private List<UserMsgBean> msgs = new ArrayList<>();//消息详情
    private CamgirlInfo camgirlInfo;
    private MsgDetailAdapter commentAdapter;
    private MessageListAdapter msgAdapter;
    private boolean loading = false;
    private boolean hasMore = true;
    private String otherUserId = "";
    private String pdmUuid = "";
    private boolean isDelete = false;
    private String replyTitle = "";
    private String inputText = "";
    private boolean isUserDetail = false;

    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_detail_activity);
        // Must run first. msgs, pdmUuid, otherUserId, isUserDetail and camgirlInfo feed the
        // adapters, the first load and markMsgRead.
        getIntentData();
        findViews();
        setListeners();
        initViews();
        initSendButton();
        initData();
        // Builds the message header from the intent copy, so the message shows before loadData's
        // reply arrives.
        refreshMsgAdapter();

        markMsgRead();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (comments != null && comments.size() > 0) {
            // Runs only when comments were loaded or posted. It reads msgs.get(0), so the message
            // is expected to be present whenever comments exist.
            Broadcasts.sendMsgOperationWithBean(8, msgs.get(0).getMessageId(), msgs.get(0));
        }
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RelativeLayout user_title_relat = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
        user_title_relat.setVisibility(View.GONE);
    }

    private void initData() {
        // The adapter already exists from initViews, so this only notifies. The list stays empty
        // until loadData fills it.
        refreshCommentAdapter();
        loadData(true);
    }


    private void findViews() {
        backBtn = (ImageButton) findViewById(R.id.title_back_iv);
        titleTv = (TextView) findViewById(R.id.title_title_tv);
        View v = findViewById(R.id.user_infos_relat);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        TextView optionsTv = (TextView) findViewById(R.id.title_options_tv);
        optionsLayout.setVisibility(View.VISIBLE);

        listView = (NewMyListView) findViewById(R.id.msg_detail_listView);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.comm_view_vpswiperefresh);
        // Moves the spinner's end position down by the title bar height plus the status bar
        // height, so it stops below them.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);


        RelativeLayout sendLayout = (RelativeLayout) findViewById(R.id.chat_bottom_input_layout);
        View setLayout = findViewById(R.id.chat_input_layout);
        giftBtn = (ImageButton) findViewById(R.id.chat_gift_btn);
        inputEdit = (EditText) findViewById(R.id.chat_input_editText);
        emojiBtn = findViewById(R.id.chat_input_emoji_btn);
        sendBtn = (Button) findViewById(R.id.chat_input_send_btn);


        emojiLayout = (FrameLayout) findViewById(R.id.chat_input_emoji_layout);
        emojiPicker = (EmoticonPickerView) findViewById(R.id.emoticon_picker_view);


        // Inflated without a parent because it is attached as a list header.
        headView = LayoutInflater.from(this).inflate(R.layout.msg_head_detail_view, null);
        msgRecycler = (RecyclerView) headView.findViewById(R.id.comm_recycler_view);
        replyNumTv = (TextView) headView.findViewById(R.id.msg_deteail_reply_num_tv);


        // The message is shown in this header and the comments are the list rows. The header is
        // added before initViews sets the adapter.
        listView.addHeaderView(headView);
    }

    private void initViews() {
        titleTv.setText(R.string.dynamic_title);
        giftBtn.setVisibility(View.GONE);
        // Shown as this title plus the count in brackets, for example "(12)".
        replyTitle = getResources().getString(R.string.msg_detail_reply_num);
        inputEdit.setHint(R.string.msg_detail_edt_hit);
        listView.setMoreBackground(R.color.white);
        inputEdit.setPadding(DensityUtil.dpToPx(15.0F), 0, 0, 0);

        refreshCommentAdapter();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Broadcasts.actionMsgOperation);
        // Actions are matched as exact strings, so senders must use the same literals.
        intentFilter.addAction("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST");
        intentFilter.addAction("com.oblalio.holachatDELETE_MSG_DETAIL_SUCCESS_BROADCAST");
        // Unregistered in onDestroy.
        ContextCompat.registerReceiver(currentActivity, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    private void initSendButton() {

        inputEdit.setVisibility(View.VISIBLE);
        sendBtn.setText(R.string.send_btn);
        // The button starts with the disabled look. updateSendButton changes only the look, so the
        // button stays clickable and the click handler checks for empty text.
        sendBtn.setBackgroundResource(R.drawable.shape_chat_send_disable_btn_bg);
        sendBtn.setTextColor(getResources().getColor(R.color.color_999999));

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives null here, not the "" default. pdmUuid is later tested with
            // TextUtils.isEmpty, which accepts null.
            otherUserId = intent.getStringExtra("otherUserId");
            pdmUuid = intent.getStringExtra("pdmUuid");
            isDelete = intent.getBooleanExtra("isDelete", false);
            isUserDetail = intent.getBooleanExtra("isUserDetail", false);
            UserMsgBean userMsgBean = (UserMsgBean) intent.getSerializableExtra("userMsgBean");
            camgirlInfo = (CamgirlInfo) intent.getSerializableExtra("camgirlInfo");
            if (userMsgBean != null) {
                // msgs holds a single message; index 0 is read and replaced throughout this class.
                msgs.add(userMsgBean);
            }

        }
    }


    private void setListeners() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputText = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(inputText)) {
                    sendComment();
                } else {
                    ToastUtils.showToastMessage(MsgDetailActivity.this.getApplicationContext(), getResources().getString(R.string.msg_detail_empty_tips));
                }
            }
        });

        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touching the input closes the emoji panel, so the panel and the keyboard
                        // are not both shown.
                        hideEmojiLayout();
                        break;
                }
                // Returning false lets the EditText still handle the touch for focus and cursor.
                return false;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence == null) {
                    return;
                }
                Editable editable = inputEdit.getText();
                // Trimmed length drives both the button look and the limit. Truncation, though,
                // keeps the first 300 raw characters. Example: pasting to 305 characters keeps
                // characters 0 to 299. The setText below re-enters this method, but by then the
                // trimmed length is at most 300, so it does not loop.
                int length = editable.toString().trim().length();
                if (length > 0) {
                    updateSendButton(true);//长度大于0,发送可点
                    if (length > 300) {
                        int selectEnd = Selection.getSelectionEnd(editable);
                        String content = editable.toString().substring(0, 300);
                        inputEdit.setText(content);
                        // setText installs new content, so the Editable is fetched again before
                        // the selection is set on it.
                        editable = inputEdit.getText();
                        int newLenght = editable.length();
                        // Clamps the old cursor to the shorter text. A cursor at 305 moves to 300,
                        // because setSelection past the end would throw.
                        if (selectEnd > newLenght) {
                            selectEnd = editable.length();
                        }
                        Selection.setSelection(editable, selectEnd);
                        ToastUtils.showShortToast(getApplicationContext(), 0, 5, getResources().getString(R.string.im_input_text_nums_tips));
                    }
                } else {
                    updateSendButton(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Prevents overlapping page loads; loadData checks the flag again.
                if (hasMore && !loading) {
                    loadData(false);
                }
            }


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    hideEmojiLayout();
                } else {//显示表情
                    showEmojiLayout();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a load is running the gesture is ignored, and that load's callback stops
                // the spinner.
                if (!loading) {
                    refreshLayout.setRefreshing(true);
                    loadData(true);
                }

            }
        });
    }


    private void showEmojiLayout() {
        emojiLayout.setVisibility(View.VISIBLE);
        emojiPicker.show(this);
        // The emoji panel takes the keyboard's place.
        hideKeyboard();
    }


    private void hideEmojiLayout() {
        emojiLayout.setVisibility(View.GONE);
    }


    private void markMsgRead() {
        if (!TextUtils.isEmpty(pdmUuid)) {
            // The result is ignored; this only reports the message as viewed.
            HomeApi.checkPdmStatus(WemeApplication.appContext, otherUserId, pdmUuid, new Callback() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFailure(Object o) {

                }
            });
        }
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        DeviceUtils.hideSoftInput(this.currentActivity, inputEdit);
    }


    /**
     * 显示加载
     */
    private void showLoading() {
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show(getResources().getString(R.string.commit_loading));
    }

    /**
     * 取消显示加载
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
        }
    }


    /**
     * 发表评论
     */

    private void sendComment() {
        // Ignores taps while a submit is in flight. The flag is cleared on both success and
        // failure.
        if (sending) {
            return;
        }
        sending = true;
        showLoading();
        UserApi.submitComment(getApplicationContext(), inputText, msgs.get(0).getMessageId(), new Callback() {
            @Override
            public void onSuccess(Object resultBean) {
                MessageList messageList = (MessageList) resultBean;
                // The server returns the updated message, which replaces index 0 so its counters
                // include the new comment.
                msgs.set(0, messageList.getUserMsg());
                refreshMsgAdapter();
                replyNumTv.setText(replyTitle + "(" + msgs.get(0).getReplyNum() + ")");
                inputEdit.setText("");


                if (messageList.getMessages() != null && messageList.getMessages().size() > 0) {
                    // Only the first returned reply is used, and it is inserted at the top of the
                    // comments.
                    comments.add(0, messageList.getMessages().get(0));
                }
                refreshCommentAdapter();
                ToastUtils.showToastMessage(MsgDetailActivity.this.getApplicationContext(), getResources().getString(R.string.msg_detail_success_tips));
                sending = false;
                dismissLoading();
            }

            @Override
            public void onFailure(Object errorMessage) {
                ToastUtils.showToastMessage(MsgDetailActivity.this.getApplicationContext(), (String) errorMessage);
                sending = false;
                dismissLoading();
            }
        });
    }


    /**
     * 获取数据列表
     */

    private void loadData(final boolean isRefresh) {
        if (loading) {
            return;
        }
        // Without a network nothing is requested and no message is shown.
        if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
            loading = false;
            refreshLayout.setRefreshing(false);
            return;
        }

        loading = true;
        if (!isRefresh) {
            listView.setMoreState(1);//加载中
        }
        // A refresh always asks for page 1 with 24 items per page. After it succeeds, pageNo is
        // reset to 1 and then incremented to 2, so the next load-more asks for page 2.
        UserApi.fetchVideoRecords(getApplicationContext(), otherUserId, pdmUuid, isRefresh ? 1 : pageNo, 24, new com.oblalio.holachat.comm.callback.Callback() {
            @Override
            public void onSuccess(Object resultBean) {

                detailResponse = (MessageList) resultBean;
                List<ChatMessage> list = detailResponse.getMessages();
                hasMore = detailResponse.isFlag();
                if (isRefresh) {
                    // A refresh replaces the message passed in the intent with the server copy.
                    // Comments are cleared so page 1 is not appended a second time.
                    msgs.clear();
                    msgs.add(detailResponse.getUserMsg());

                    comments.clear();
                    refreshMsgAdapter();
                    pageNo = 1;
                }

                // On load-more the message at index 0 is kept, and only its reply count is shown
                // again. The message bean in the response is not used.
                replyNumTv.setText(replyTitle + "(" + msgs.get(0).getReplyNum() + ")");


                if (list != null && list.size() > 0) {
                    // A new page is appended after the comments already loaded.
                    comments.addAll(list);
                }

                if (hasMore) {
                    listView.setMoreState(3);//还有更多
                } else {
                    listView.setMoreState(2);//已全部加载
                }

                refreshCommentAdapter();
                // Incremented only on success, so a failed page is requested again with the same
                // number.
                pageNo++;
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object errorMessage) {
                showToast(getResources().getString(R.string.get_data_fail));
                if (!isRefresh) {
                    listView.setMoreState(3);//还有更多
                }
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }


    private void updateSendButton(boolean isEnable) {
        if (isEnable) {
            sendBtn.setBackgroundResource(R.drawable.shape_chat_send_enable_btn_bg);
            sendBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            sendBtn.setBackgroundResource(R.drawable.shape_chat_send_disable_btn_bg);
            sendBtn.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }


    private void refreshCommentAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new MsgDetailAdapter(currentActivity, comments, isUserDetail);
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setItems(comments);
            commentAdapter.notifyDataSetChanged();
        }

    }

    private void refreshMsgAdapter() {
        if (msgAdapter == null) {
            // Built once; later calls only notify. msgs is therefore changed in place and never
            // reassigned.
            msgAdapter = new MessageListAdapter(currentActivity, R.layout.user_detail_msg_item, msgs, camgirlInfo, isDelete, 2);
            msgAdapter.setVideoListener(new MessageListAdapter.VideoPlayListener() {
                @Override
                public void onVideoPlay(String url, boolean fullScreen) {
                    // Finds the tapped url's position among the message's media. Playback opens
                    // only if any media is found.
                    PagedList pagedList = UserJsonParser.buildMediaPosition(msgs, url);
                    if (pagedList.getItems() != null && pagedList.getItems().size() > 0) {
                        Navigator.openMsgVideoPlay(currentActivity, pagedList.getItems(), pagedList.getPageNum(), pagedList.getPageSize(), fullScreen);
                    }

                }
            });
            msgAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {

                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            msgRecycler.setLayoutManager(new LinearLayoutManager(currentActivity));
            msgRecycler.setAdapter(msgAdapter);
        } else {
            msgAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 监听消息变化的广播;
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "type" extra defaults to 1, which closes this screen.
            if (Broadcasts.actionMsgOperation.equals(intent.getAction())) {
                String uuid = intent.getStringExtra("pdmUuid");
                int type = intent.getIntExtra("type", 1);
                switch (type) {
                    //删除消息
                    case 1:

                        // Types 1 and 5 both close this screen.
                        finish();

                        break;
                    case 3://取消点赞

                        // The count arrives as a string extra and is stored as is.
                        String num = intent.getStringExtra("number");
                        msgs.get(0).setLikeNum(num);
                        msgs.get(0).setLikeStatus(0);
                        refreshMsgAdapter();

                        break;

                    case 2://点赞
                        String like = intent.getStringExtra("number");
                        msgs.get(0).setLikeNum(like);
                        msgs.get(0).setLikeStatus(1);
                        refreshMsgAdapter();

                        break;

                    case 5:

                        finish();

                        break;

                    case 9://转发;
                        String forward = intent.getStringExtra("number");
                        msgs.get(0).setForwardNum("" + forward);
                        refreshMsgAdapter();

                        break;

                }
            } else if ("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST".equals(intent.getAction())) {
                int fansSum = intent.getIntExtra("fansSum", 0);
                int type1 = intent.getIntExtra("type", 0);
                msgs.get(0).setFansNum("" + fansSum);
                msgs.get(0).setAttentionStatus(type1);
                refreshMsgAdapter();

            } else if ("com.oblalio.holachatDELETE_MSG_DETAIL_SUCCESS_BROADCAST".equals(intent.getAction())) {
                String uuid = intent.getStringExtra("pdmUuid");
                // Only the first comment with this uuid is removed.
                for (int i = 0; i < comments.size(); i++) {
                    if (uuid.equals(comments.get(i).getUuid())) {
                        comments.remove(i);
                        break;
                    }

                }
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    @Override
    public void onEmojiSelected(String key) {
        Editable editable = inputEdit.getText();
        // "/DEL" from the picker is sent as a backspace key event, so the EditText deletes as it
        // would for a key press.
        if (key.equals("/DEL")) {
            inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = inputEdit.getSelectionStart();
            int end = inputEdit.getSelectionEnd();

            // A negative start, meaning no cursor, is clamped to 0.
            start = start < 0 ? 0 : start;
            end = start < 0 ? 0 : end;

            // Replaces the selection or inserts at the cursor. The edit passes through
            // onTextChanged, so the 300 limit and the button look still apply.
            editable.replace(start, end, key);

        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }
}
