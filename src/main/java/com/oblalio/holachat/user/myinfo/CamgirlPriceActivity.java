package com.oblalio.holachat.user.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.comm.util.WeakHandler;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.PriceResult;
import com.oblalio.holachat.video.call.VideoCallUtils;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

/**
 * 调整价格界面
 */
public class CamgirlPriceActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private FrameLayout optionsLayout;

    private UserInfoBean userInfo;
    private PriceResult priceConfig;

    private ImageView headImage;
    private TextView nameText;
    private TextView videoPriceText;
    private TextView audioPriceText;
    private TextView chatPriceText;
    private TextView ratioText;
    private Button sureButton;
    private TextView descText;
    private ImageView priceHeadImage;
    private LinearLayout showLayout;
    private LinearLayout indicatorLayout;

    private LoadingDialog loadingDialog;

    /**
     * Index into priceConfig's price list. 0 means no tier is chosen: the confirm button is then
     * greyed and submission is blocked.
     */
    private int selectedIndex = 0;

    private IndicatorSeekBar priceSeekBar;

    /**
     * 处理UI操作
     */
    private WeakHandler<CamgirlPriceActivity> uiHandler = new WeakHandler<CamgirlPriceActivity>(this) {
        @Override
        protected void onMessageReceived(Message msg, CamgirlPriceActivity host) {
            // Messages that arrive after finish() has begun are dropped, so the views of a closing
            // screen are not touched.
            if (host.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Sent by the delayed runnable posted in initData.
                case 1:
                    host.showLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Views must be bound and userInfo read before initData sets the name and
        // loads the head images.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camgirlprice);
        bindViews();
        readIntent();
        initData();
        loadPriceConfig();
        bindClicks();
    }

    /**
     * 处理点击事件
     */
    private void bindClicks() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex only leaves 0 through the seek bar's onSeeking. That bar exists
                // only after the price list has loaded, so reaching commitPrice means priceConfig
                // and its list are set. Tier 0 can never be submitted from this button.
                if (selectedIndex == 0) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.camgirlprice_select_show));
                } else {
                    commitPrice();
                }
            }
        });
    }

    /**
     * 提交价格修改
     */
    private void commitPrice() {
        // Sends the video, audio and text prices of the tier at selectedIndex. The dialog is
        // dismissed on both outcomes, and success also closes the screen.
        showLoading();

        UserApi.updatePrices(WemeApplication.appContext, priceConfig.getPriceList().get(selectedIndex).getVideoCoin(), priceConfig.getPriceList().get(selectedIndex).getAudioPrice(),
                priceConfig.getPriceList().get(selectedIndex).getTextPrice(), new Callback() {
                    @Override
                    public void onFailure(Object errorMsg) {
                        loadingDialog.dismissDialog();
                        // A String error is shown as is. Any other error type falls back to the
                        // generic failure text.
                        if (errorMsg instanceof String) {
                            ToastUtils.showToastMessage(WemeApplication.appContext, (String) errorMsg);
                        } else {
                            ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.camgirlprice_commit_fail));
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        loadingDialog.dismissDialog();
                        ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.camgirlprice_commit_success));
                        finish();
                    }
                });
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        findViewById(R.id.user_info_relat);
        TextView optionsText = (TextView) findViewById(R.id.title_options_tv);
        optionsLayout.setVisibility(View.GONE);

        headImage = (ImageView) findViewById(R.id.user_info_head_img);
        nameText = (TextView) findViewById(R.id.camgirlprice_name_tv);
        videoPriceText = (TextView) findViewById(R.id.camgirl_price_video_tv);
        audioPriceText = (TextView) findViewById(R.id.camgirl_price_audio_tv);
        chatPriceText = (TextView) findViewById(R.id.camgirl_price_chat_tv);
        ratioText = (TextView) findViewById(R.id.divide_ratio_tv);
        sureButton = (Button) findViewById(R.id.camgirlprice_sure_btn);
        descText = (TextView) findViewById(R.id.camgirlprice_des_tv);
        priceHeadImage = (ImageView) findViewById(R.id.camgirl_price_head_img);
        showLayout = (LinearLayout) findViewById(R.id.camgirl_price_show_linear);
        indicatorLayout = (LinearLayout) findViewById(R.id.camgirl_price_indicator_linear);
    }

    /**
     * 加载价格列表数据
     */
    private void loadPriceConfig() {
        UserApi.fetchSelfInfo(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object result) {
                priceConfig = (PriceResult) result;
                // The seek bar gets one position per price tier and is built only when a list came
                // back. With no list, selectedIndex stays 0 and nothing can be submitted.
                if (priceConfig.getPriceList() != null) {
                    priceSeekBar = createSeekBar(priceConfig.getPriceList().size());
                    bindSeekListener();
                }
                // Shows the current prices from getPriceConfig, not from any list tier.
                refreshPrices();
            }

            // Failure is ignored. The labels keep their current text and, with no seek bar, the
            // confirm button stays inactive.
            @Override
            public void onFailure(Object errorMsg) {

            }
        });
    }

    /**
     * 读取Intent数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the intent or the extra is absent. initData and loadHeadImages both
            // read it.
            userInfo = (UserInfoBean) intent.getSerializableExtra("userInfoBean");
        }
    }

    /**
     * 加载头像
     */
    private void loadHeadImages() {
        String headUrl = userInfo.getHeadSmallUrl();
        // Images are requested only for http URLs. Otherwise both head views keep what they
        // already show.
        if (UrlBuilder.isHttpUrl(headUrl)) {
            String url = ImageUtils.buildResizedUrlWithMode(headUrl, headImage.getWidth(),
                    headImage.getHeight(), 0);
            ImageLoaderHelper.displayHeadIcon(headImage, url, true, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // This URL is built from the already resized URL above, resized again to this view's
            // size.
            String priceHeadUrl = ImageUtils.buildResizedUrlWithMode(url, priceHeadImage.getWidth(),
                    priceHeadImage.getHeight(), 0);
            ImageLoaderHelper.displayHeadIcon(priceHeadImage, priceHeadUrl, true, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * 展示价格信息
     */
    private void showPrices(float videoPrice, float audioPrice, float textPrice) {
        videoPriceText.setText(VideoCallUtils.formatDecimal(videoPrice));
        audioPriceText.setText(VideoCallUtils.formatDecimal(audioPrice));
        chatPriceText.setText(VideoCallUtils.formatDecimal(textPrice));

        // The button style follows the submit rule: inactive style while no tier is selected.
        if (selectedIndex == 0) {
            sureButton.setBackgroundResource(R.drawable.report_commit_btn_noral_shape);
        } else {
            sureButton.setBackgroundResource(R.drawable.pay_details_btn_bg);
        }
    }

    /**
     * 刷新价格显示
     */
    private void refreshPrices() {
        if (priceConfig != null) {
            showPrices(priceConfig.getPriceConfig().getVideoCoin(), priceConfig.getPriceConfig().getAudioPrice(), priceConfig.getPriceConfig().getTextPrice());
            // The ratio gets a percent sign appended, e.g. 60 becomes "60%".
            ratioText.setText(priceConfig.getPriceConfig().getDivideRatio() + "%");
            descText.setText(priceConfig.getNote() + "");
        }
    }

    /**
     * 显示loading框
     */
    private void showLoading() {
        // Each call creates a new dialog and replaces the field; the commit callbacks dismiss
        // whichever one is current.
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show(getResources().getString(R.string.commit_loading));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleText.setText(R.string.camgirl_adjus_txt);
        nameText.setText(userInfo.getNickname());
        loadHeadImages();
        // Four seconds (4 * 1000 ms) after creation, message 1 hides showLayout.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1);
            }
        }, 4 * 1000);
    }

    /**
     * 绑定SeekBar监听器
     */
    private void bindSeekListener() {
        // 刷新数值
        if (priceSeekBar != null) {
            priceSeekBar.setOnSeekChangeListener(new com.warkiz.widget.OnSeekChangeListener() {
                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    // Shows the tier at selectedIndex as last set by onSeeking, including that
                    // tier's own divide ratio.
                    if (priceConfig != null) {
                        if (priceConfig.getPriceList() != null) {
                            showPrices(priceConfig.getPriceList().get(selectedIndex).getVideoCoin(), priceConfig.getPriceList().get(selectedIndex).getAudioPrice(),
                                    priceConfig.getPriceList().get(selectedIndex).getTextPrice());
                            ratioText.setText(priceConfig.getPriceList().get(selectedIndex).getDivideRatio() + "%");
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onSeeking(SeekParams progress) {
                    // selectedIndex is used directly as an index into the price list, so it must
                    // stay below the number of tiers.
                    selectedIndex = progress.thumbPosition;
                }
            });
        }
    }

    /**
     * 构造指示器
     *
     * @param cameraNum 价格档位数量
     * @return 创建好的SeekBar
     */
    private IndicatorSeekBar createSeekBar(int cameraNum) {
        // cameraNum is the number of price tiers. Each call appends a new bar to indicatorLayout,
        // so a second call would show two bars.
        com.warkiz.widget.Builder builder = IndicatorSeekBar.with(currentActivity);
        builder.max(100f);
        builder.min(0f);
        builder.progress(0f);
        builder.tickCount(cameraNum);
        builder.trackRoundedCorners(true);
        builder.tickMarksEndsHide(true);
        builder.indicatorTextColor(getResources().getColor(R.color.color_eeeeee));
        builder.tickMarksColor(getResources().getColor(R.color.color_eeeeee));
        builder.indicatorColor(getResources().getColor(R.color.color_ff4d4c));
        builder.showTickMarksType(3);
        builder.thumbDrawable(getResources().getDrawable(R.drawable.camgirl_price_point));
        builder.thumbSize(27);
        builder.trackBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        builder.trackBackgroundSize(5);
        builder.trackProgressSize(5);
        IndicatorSeekBar indicatorSeekBar = builder.build();
        // Fixed width of 315 dp, converted to pixels for the current screen density.
        indicatorSeekBar.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(315f), LinearLayout.LayoutParams.WRAP_CONTENT));
        indicatorLayout.addView(indicatorSeekBar);
        return indicatorSeekBar;
    }
}
