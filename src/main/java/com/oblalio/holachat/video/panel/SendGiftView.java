/*
 * Builds a gift panel, adds it to the given parent, shows the locally cached gift list at once and
 * replaces it with the server's list when that arrives. A tap or the send button sends the
 * selected gift only when the balance covers its price; otherwise the listener is asked for a
 * recharge. The selection lives in selectedPosition and selectedView, and the sending flag blocks
 * further sends until the server answers. After a send, the balance from the server reply replaces
 * the local count, and the listener is told both before the request and after it succeeds.
 */
package com.oblalio.holachat.video.panel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.common.util.ScreenUtil;
import com.netease.nim.avchatkit.model.GiftInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.video.adapter.GiftAdapter;
import com.oblalio.holachat.video.bean.GiftListBean;
import com.oblalio.holachat.video.call.VideoCallApi;
import com.oblalio.holachat.video.call.VideoCallUtils;
import com.oblalio.holachat.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift panel: the gifts and the coin balance (400/407), a tap selects a gift, a second tap or
 * send sends it (400/408). Too few coins asks the listener for a recharge.
 */
public class SendGiftView {

    /**
     * onGiftSending fires just before the server request, onGiftSent after success with the new
     * balance, and onRechargeRequired gets a product id and the id of the gift that could not be
     * paid for.
     */
    public interface SendGiftListener {
        void onGiftSent(GiftInfo giftInfo, int coinCount);

        void onRechargeRequired(String productId, String pendingGiftId);

        void onGiftSending(GiftInfo giftInfo);
    }

    private Activity activity;
    private Context context;
    private View rootView;
    private RecyclerView giftRecyclerView;
    private TextView coinText;
    private TextView sendButton;
    private GiftAdapter adapter;
    private List<GiftInfo> gifts = new ArrayList<GiftInfo>();
    private String targetUserId;
    private String targetAccount;
    private String chatId;
    private int comeFrom;
    private SendGiftListener listener;
    /**
     * Coin balance, set from each loaded gift list and replaced by the server's reply after a
     * send.
     */
    private int coin;
    /**
     * -1 means no gift is selected.
     */
    private int selectedPosition = -1;
    /**
     * Kept so its highlight can be reset to white when another gift is selected or the list
     * reloads.
     */
    private View selectedView;
    /**
     * True from the start of a send request until its success or failure callback, so repeated
     * taps cannot start a second request.
     */
    private boolean sending;

    public SendGiftView(Activity activity, ViewGroup parent, String targetUserId, String targetAccount, String chatId, int comeFrom, SendGiftListener listener) {
        this.activity = activity;
        // The application context serves the API calls, strings, toasts and broadcast; the
        // activity is used only for inflation, the grid and the adapter.
        this.context = activity.getApplicationContext();
        this.targetUserId = targetUserId;
        this.targetAccount = targetAccount;
        this.chatId = chatId;
        this.comeFrom = comeFrom;
        this.listener = listener;

        // Inflated with the parent's layout params but not attached, then added explicitly.
        rootView = LayoutInflater.from(activity).inflate(R.layout.send_gift_view, parent, false);
        parent.addView(rootView);
        giftRecyclerView = (RecyclerView) rootView.findViewById(R.id.send_gift_view_recyclerV);
        coinText = (TextView) rootView.findViewById(R.id.send_gift_view_coin_textV);
        sendButton = (TextView) rootView.findViewById(R.id.send_gift_view_send_btn);
        TextView rechargeText = (TextView) rootView.findViewById(R.id.send_gift_view_recharge_textV);

        // Four gifts per row.
        giftRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new GiftAdapter(activity, gifts);
        adapter.setOnGiftItemClickListener(new GiftAdapter.OnGiftItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The first tap selects, a tap on the selected gift sends it.
                if (pos == selectedPosition) {
                    sendSelectedGift();
                } else {
                    selectGift(view, pos);
                }
            }

            @Override
            public void onItemLongClick(View view, int pos) {
                // A long press only selects, even on the already selected gift, so it never sends.
                selectGift(view, pos);
            }
        });
        giftRecyclerView.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedGift();
            }
        });
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SendGiftView.this.listener != null) {
                    // The recharge link passes the default value for both arguments, so no gift is
                    // waiting to be sent.
                    SendGiftView.this.listener.onRechargeRequired(AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
                }
            }
        });

        // The cached list shows at once, the server's list replaces it.
        showGiftList(VideoCallUtils.getCoinGiftInfo());
        // Asynchronous: the cached list stays on screen until the reply arrives.
        loadGiftList();
    }

    private void loadGiftList() {
        VideoCallApi.getGiftInfoList(context, new Callback() {
            @Override
            public void onSuccess(Object data) {
                showGiftList((GiftListBean) data);
            }

            @Override
            public void onFailure(Object data) {
                // The error is shown only when there is nothing on screen, i.e. the cached list
                // was empty too.
                if (gifts.isEmpty()) {
                    ToastUtils.showToastMessage(context, context.getString(R.string.comm_error_server));
                }
            }
        });
    }

    /**
     * The bean carries the coin balance (see VideoCallApi.getGiftInfoList).
     */
    private void showGiftList(GiftListBean bean) {
        if (bean == null) {
            // A null bean leaves the current list and balance untouched.
            return;
        }
        coin = bean.getCoin();
        gifts.clear();
        if (bean.getGifts() != null) {
            gifts.addAll(bean.getGifts());
        }
        // Positions from the old list may point at different gifts now, so the selection and its
        // highlight are cleared.
        selectedPosition = -1;
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.color.white);
            selectedView = null;
        }
        adapter.setGifts(gifts);
        adapter.notifyDataSetChanged();
        updateCoinText();
    }

    private void selectGift(View itemView, int pos) {
        // Ignores positions outside the current list.
        if (pos < 0 || pos >= gifts.size()) {
            return;
        }
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.color.white);
        }
        selectedPosition = pos;
        selectedView = itemView;
        itemView.setBackgroundResource(R.color.color_ff6e53);
    }

    private void sendSelectedGift() {
        // Does nothing while a request is running, with no selection, or when the selected
        // position no longer fits the list.
        if (sending || selectedPosition < 0 || selectedPosition >= gifts.size()) {
            return;
        }
        final GiftInfo gift = gifts.get(selectedPosition);
        // Example: balance 30 and price 50 asks for a recharge with the gift id and sends nothing;
        // balance 50 and price 50 goes ahead.
        if (coin < gift.getCoin()) {
            if (listener != null) {
                listener.onRechargeRequired(AppConstants.DEFAULT_VALUE, gift.getId());
            }
            return;
        }
        // Set before notifying the listener and starting the request so a second tap during the
        // request is ignored.
        sending = true;
        if (listener != null) {
            listener.onGiftSending(gift);
        }
        VideoCallApi.sendGiftToServer(context, chatId, targetUserId, gift.getCoin(), gift.getId(), comeFrom, new Callback() {
            @Override
            public void onSuccess(Object data) {
                sending = false;
                // The reply's data is read as the new balance instead of subtracting the price
                // locally.
                coin = (Integer) data;
                if (comeFrom == 3) {
                    // Sent from chat: the chat lists the gift as a text from me to the peer.
                    IMMessage textMessage = MessageBuilder.createTextMessage(targetAccount, SessionTypeEnum.P2P, context.getString(R.string.send_gift_txt) + " " + gift.getName());
                    textMessage.setFromAccount(UserInfoBean.getWyAccidKey(context));
                    context.sendBroadcast(new Intent("com.oblalio.holachatSNED_GIFT_MESSAGE").putExtra("textMessage", textMessage).setPackage(context.getPackageName()));
                }
                if (listener != null) {
                    // With a listener the coin text is not refreshed here; the listener gets the
                    // balance and can call updateCoinText.
                    listener.onGiftSent(gift, coin);
                } else {
                    updateCoinText();
                }
            }

            @Override
            public void onFailure(Object data) {
                // Clearing the flag lets the user retry; the balance is unchanged.
                sending = false;
                ToastUtils.showToastMessage(context, context.getString(R.string.comm_error_server));
            }
        });
    }

    public void showWithAnimation(boolean animate) {
        rootView.setVisibility(View.VISIBLE);
        if (animate) {
            // Slides up from 300 dp below its place in 200 ms.
            ObjectAnimator.ofFloat(rootView, "translationY", ScreenUtil.dip2px(300.0F), 0f).setDuration(200).start();
        }
    }

    public void hideWithAnimation(boolean animate) {
        if (animate) {
            // Slides 300 dp down in 100 ms; without animation the panel is hidden at once.
            ObjectAnimator.ofFloat(rootView, "translationY", 0f, ScreenUtil.dip2px(300.0F)).setDuration(100).start();
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public TextView getCoinText() {
        return coinText;
    }

    public void updateCoinText() {
        coinText.setText(String.valueOf(coin));
    }
}
