package com.oblalio.holachat.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.bean.ChatSettingBean;
import com.oblalio.holachat.chat.request.ChatApi;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageUtils;

import de.greenrobot.event.EventBus;

import deviceinfo.util.DeviceUtils;

/**
 * 聊天投诉页，填写投诉内容并提交。
 */
public class ChatComplainActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView titleText;
    private ViewGroup optionsLayout;
    private TextView optionsText;
    private TextView nicknameText;
    private ImageView headImage;
    private TextView reasonText;
    private EditText inputEditText;
    private TextView inputNumText;

    private ChatSettingBean settingBean;

    private DisplayImageOptions imageOptions;
    /**
     * Stays 0 until initData sets it to 36dp in pixels.
     */
    private int headWidth = 0;
    private int headHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_complain_activity);

        // Views are looked up before listeners are attached, because setListeners dereferences
        // them. Both steps run even when the page is about to close.
        findViews();
        setListeners();

        getIntentData();
        // Without the "pageBean" extra there is no user to complain about, and initData would
        // dereference settingBean, so the page closes at once.
        if (settingBean == null) {
            finish();
        } else {
            initData();
        }
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        optionsLayout = (ViewGroup) findViewById(R.id.title_options_fl);
        optionsText = (TextView) findViewById(R.id.title_options_tv);

        nicknameText = (TextView) findViewById(R.id.chat_complain_nickname_textV);
        headImage = (ImageView) findViewById(R.id.chat_complain_head_imageV);
        ViewGroup headLayout = (ViewGroup) findViewById(R.id.chat_complain_head_layout);
        reasonText = (TextView) findViewById(R.id.chat_complain_reason_textV);
        inputEditText = (EditText) findViewById(R.id.chat_complain_editText);
        inputNumText = (TextView) findViewById(R.id.chat_complain_input_num_textV);
    }

    private void getIntentData() {
        if (getIntent() != null) {
            settingBean = (ChatSettingBean) getIntent().getSerializableExtra("pageBean");
        }
    }

    private void initData() {
        titleText.setText(getString(R.string.chat_setting_complain_content));
        optionsLayout.setVisibility(View.VISIBLE);
        optionsText.setText(getString(R.string.commit_btn_tv));

        // 聊天头像固定 36dp
        headWidth = DensityUtil.dpToPx(36f);
        headHeight = DensityUtil.dpToPx(36f);

        // 头像的默认 options + 失败占位图
        if (imageOptions == null) {
            DisplayImageOptions.Builder imgOptionBuilder = new DisplayImageOptions.Builder();
            imgOptionBuilder.showImageOnLoading(R.drawable.head_defualt_icon);
            imgOptionBuilder.showImageForEmptyUri(R.drawable.head_defualt_icon);
            imgOptionBuilder.showImageOnFail(R.drawable.head_defualt_icon);
            imgOptionBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            imgOptionBuilder.cacheInMemory(true);
            imgOptionBuilder.cacheOnDisk(true);
            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
            imgOptionBuilder.bitmapConfig(Bitmap.Config.RGB_565);
            imgOptionBuilder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(200));
            imageOptions = imgOptionBuilder.build();
        }

        String imageUrl = settingBean.getOtherUserInfo().getHeadSmallUrl();
        // The image is requested at the pixel size of the 36dp slot. On a screen with density 3.0
        // that is 108x108.
        imageUrl = ImageUtils.buildResizedUrl(imageUrl, headWidth, headHeight);

        ImageLoader.getInstance().displayImage(imageUrl, headImage, imageOptions);

        nicknameText.setText(settingBean.getOtherUserInfo().getNickname());
        reasonText.setText(settingBean.getSelectReason());
        // The counter starts at 0, and afterTextChanged then keeps it equal to the raw text
        // length.
        inputNumText.setText(String.format(getString(R.string.chat_setting_complain_input_num), "0"));

    }

    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplaint();
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts untrimmed characters, including spaces, so it can exceed the length that
                // is actually submitted.
                inputNumText.setText(String.format(getString(R.string.chat_setting_complain_input_num), s.length() + ""));
            }
        });
    }

    /**
     * 提交投诉内容，成功后关闭投诉相关页面
     */
    private void submitComplaint() {

        String complainContent = inputEditText.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected before any request is sent.
        if (TextUtils.isEmpty(complainContent)) {
            showToast(getResources().getString(R.string.input_complanin_des));
            return;
        }

        ChatApi.sendComplainReasonToServer(getApplicationContext(), settingBean.getOtherUserId(), settingBean.getSelectReason(), complainContent,
                new Callback() {
                    @Override
                    public void onFailure(Object data) {
                        // A String failure payload is shown as-is. Any other payload, including
                        // null, falls back to the generic failure message.
                        if (data != null && data instanceof String) {
                            showToast((String) data);
                        } else {
                            showToast(getResources().getString(R.string.commit_complanin_fail));
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // On success, code 7 is posted so that ChatComplainReasonActivity.onEvent
                        // finishes the reason page. The keyboard is then hidden before this page
                        // finishes.
                        showToast(getResources().getString(R.string.commit_complanin_success_show));

                        // 关闭投诉理由页面
                        EventBus.getDefault().post(new ValueHolder(7));

                        // 隐藏键盘并关闭投诉内容页
                        DeviceUtils.hideSoftInput(ChatComplainActivity.this, inputEditText);
                        finish();
                    }
                });
    }
}
