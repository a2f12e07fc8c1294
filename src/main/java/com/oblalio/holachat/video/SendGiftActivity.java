package com.oblalio.holachat.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.avchatkit.gift.GiftToastInfo;
import com.netease.nim.avchatkit.model.GiftInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.statistics.services.StatisticsServices;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.user.view.RechargeDialog;
import com.oblalio.holachat.video.panel.SendGiftView;

/**
 * 发送礼物
 */
public class SendGiftActivity extends BaseActivity {
    private View blankView;

    private FrameLayout bottomLayout;
    /**
     * 礼物底部布局
     */
    private SendGiftView giftPanel;
    /**
     * 礼物选择监听
     */
    private SendGiftView.SendGiftListener panelListener;

    private Context context;

    private View giftToastView;
    private ImageView giftIconImage;
    private TextView giftPriceText;
    private TextView giftTitleText;

    private DisplayImageOptions giftImageOptions;
    private String targetUserId;
    private String targetAccount;
    /**
     * Same default as the intent extra. In the recharge report, 3, 1 and 2 each pick a report
     * code; any other value reports nothing.
     */
    private int comeFromType = 3;
    private String chatId;

    RechargeDialog rechargeDialog;
    private String pendingGiftId;

    /**
     * One dialog is reused. Its listener is replaced on every call, so the report carries the
     * latest productId and pendingGiftId.
     */
    private void showRechargeDialog(final Activity activity, int titleResId, int contentResId, final int fromType, final String productId, final String payChannel, final String pendingGiftId) {
        if (rechargeDialog == null) {
            rechargeDialog = new RechargeDialog(currentActivity);
        }

        rechargeDialog.setListener(new RechargeDialog.OnGemsClickListener() {
            @Override
            public void onGemsClick() {
                PayNavigator.openWemePay(activity, payChannel);

                // Only type 1 also reports chatId.
                if (fromType == 3) {
                    ReportSender.reportWithArgs3(activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_RECHARGE_TYPE3, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, productId, pendingGiftId);
                } else if (fromType == 1) {
                    ReportSender.reportWithArgs4(activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_517, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, productId, pendingGiftId, chatId);

                } else if (fromType == 2) {
                    ReportSender.reportWithArgs3(activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_RECHARGE_TYPE2, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, productId, pendingGiftId);

                }
            }
        });
        // The dialog shows the balance as the gift panel currently displays it.
        String coin = giftPanel.getCoinText().getText().toString();
        rechargeDialog.show(coin);
    }

    private void findViews() {
        bottomLayout = (FrameLayout) findViewById(R.id.send_gift_activity_bottom_layout);
        blankView = findViewById(R.id.send_gift_activity_blankView);
    }

    private void initViews() {
        context = getApplicationContext();

        UserInfoDao.findByUserId(context, UserInfoBean.getHolaUserId(context));

        // Needs panelListener and the intent fields already set; onCreate runs bindListeners and
        // getIntentData first for this.
        giftPanel = new SendGiftView(this, bottomLayout, targetUserId, targetAccount, chatId, comeFromType, panelListener);
        giftPanel.showWithAnimation(true);
    }

    private void bindListeners() {
        panelListener = new SendGiftView.SendGiftListener() {

            @Override
            public void onGiftSent(GiftInfo giftInfo, int coinCount) {
                // The new coin count goes to the home total and the call manager before the panel
                // text is refreshed.
                HomeHelper.updateTotalTreasureCoin(coinCount);
                VideoCallManager.getInstance(context).updateCoin(coinCount, 90);
                if (giftPanel != null) {
                    giftPanel.updateCoinText();
                }

            }

            @Override
            public void onRechargeRequired(String productId, String _pendingGiftId) {
                // Kept so the recharge report can name the gift that could not be sent.
                pendingGiftId = _pendingGiftId;
                showRechargeDialog(SendGiftActivity.this, R.string.recharge_text, R.string.send_gift_coin_not_enough_tips, comeFromType, productId, StatisticsCodes.CODE_517, pendingGiftId);
            }

            @Override
            public void onGiftSending(GiftInfo giftInfo) {
                showGiftToast(giftInfo, false);
            }
        };

        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps outside the panel go through onBackPressed, so they close with the same
                // animation.
                onBackPressed();
            }
        });


    }

    /**
     * The blank view is hidden first so it takes no more taps. finish waits 100 ms so the panel's
     * hide animation can run.
     */
    private void closeWithAnimation() {
        blankView.setVisibility(View.INVISIBLE);
        giftPanel.hideWithAnimation(true);
        blankView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    /**
     * Type 0 shows only the coin amount. Other gifts show the name, plus "(coin)" only when
     * received: a 10-coin "Rose" reads "Rose(10<coin>)" received and "Rose" sent.
     */
    public void showGiftToast(GiftInfo giftInfo, boolean isReceivered) {

        // The toast view is inflated once and reused on later calls.
        if (giftToastView == null) {
            giftToastView = View.inflate(context, R.layout.gift_toast, null);
            giftIconImage = (ImageView) giftToastView.findViewById(R.id.gift_toast_imageV);
            giftTitleText = (TextView) giftToastView.findViewById(R.id.gift_toast_textV1);
            giftPriceText = (TextView) giftToastView.findViewById(R.id.gift_toast_name_textV);
        }
        if (giftInfo != null) {
            giftTitleText.setText(context.getString(isReceivered ? R.string.receive_gift_txt : R.string.send_gift_txt));

            if (giftInfo.getType() == 0) {
                giftPriceText.setText(giftInfo.getCoin() + context.getString(R.string.coin_text));
            } else {
                giftPriceText.setText(giftInfo.getName() + (isReceivered ? "(" + giftInfo.getCoin() + context.getString(R.string.coin_text) + ")" : ""));
            }

            // Image options are built once, on the first gift shown.
            if (giftImageOptions == null) {
                DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
                optionBuilder.showImageOnLoading(R.color.uil_failure);
                optionBuilder.showImageForEmptyUri(R.color.uil_failure);
                optionBuilder.showImageOnFail(R.color.uil_failure);
                optionBuilder.cacheInMemory(true);
                optionBuilder.cacheOnDisk(true);
                optionBuilder.imageScaleType(ImageScaleType.EXACTLY);
                optionBuilder.considerExifParams(true);
                optionBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
                DisplayImageOptions options = optionBuilder.build();
                giftImageOptions = options;
            }
            ImageLoader.getInstance().displayImage(giftInfo.getIcon(), giftIconImage, giftImageOptions);
        }

        if (giftInfo == null) {
            return;
        }
        // The animation name is looked up by gift id and handed to GiftToastManager with the gift.
        String videoUrlString = StatisticsServices.videoUrlMap.get(giftInfo.getId());
        GiftToastInfo giftToastInfo = new GiftToastInfo();
        giftToastInfo.setSvgaName(videoUrlString);
        giftToastInfo.setReceive(isReceivered);
        giftToastInfo.setGiftInfo(giftInfo);

        GiftToastManager.getInstance().addGiftToast(context, giftToastInfo);

    }

    public void getIntentData() {
        // Missing extras leave comeFromType at 3 and the three ids null.
        comeFromType = getIntent().getIntExtra("comeFromType", 3);

        targetUserId = getIntent().getStringExtra("targetUserId");
        targetAccount = getIntent().getStringExtra("targetAccount");
        chatId = getIntent().getStringExtra("chatId");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_gift_activity);
        findViews();
        bindListeners();
        getIntentData();
        initViews();
    }

    @Override
    public void onBackPressed() {
        this.closeWithAnimation();
    }
}
