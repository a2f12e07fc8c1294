package com.oblalio.holachat.setting.becamgirl;


import com.oblalio.holachat.comm.util.UrlBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.SelectedSexActivity;
import com.oblalio.holachat.aini.helper.AccountApi;
import com.oblalio.holachat.aini.helper.LoginBroadcasts;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.user.view.InfoEditQuitDialog;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.view.VerifiCodeDialog;

import app.api.ChatUtils;
import app.api.HolaApi;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 绑定手机号
 */
public class PhoneValidateActivity extends BaseActivity {
    private ImageButton mBackBtn;
    private TextView mTitleTv;
    private View mTitleBg;
    private EditText mPhoneEdt, mPhoneCodeEdt;
    private TextView mPhoneCodeTv;
    private Button mPhoneLoginBtn;
    private TextView mBindPhoneShowTv;
    //输入手机号
    private String phoneNumber = "";
    //短信验证码
    private String messageCode = "";
    //是否正在发送验证码
    private boolean isSending = false;
    //是否正在计时
    private boolean isCounting = false;
    //倒数计时
    private int countdownNumer = 60;
    private LoadingDialog mLoadingDialog;
    //来源类型  1 绑定手机号  2 账号安全-注销账号  其他 验证手机号
    private int fromType = 0;
    private InfoEditQuitDialog mExitDialog;
    //登录方式
    private String loginType = "";
    private String account, unionId;
    //是否是登录操作
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_activity);
        bindViews();
        initData();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in initData.
        unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only in the login flow; onExitRequested asks for confirmation only
        // when fromType is 1 and otherwise just finishes.
        if (isLogin) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onExitRequested();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // fromType follows the field comment above; missing string extras come back null, which
        // the isEmpty check below handles.
        fromType = intent.getIntExtra("fromType", 0);
        phoneNumber = intent.getStringExtra("phoneNumber");
        loginType = intent.getStringExtra("loginType");
        isLogin = intent.getBooleanExtra("islogin", false);
        account = getIntent().getStringExtra("account");
        unionId = getIntent().getStringExtra("unionId");
        if (fromType == 1) {
            mTitleTv.setText(R.string.binding_phone_title);
            mPhoneLoginBtn.setText(R.string.binding_btn);
            ReportSender.report(getApplicationContext(), StatisticsCodes.PAGE_PHONE_BIND, AppConstants.DEFAULT_VALUE,
                    AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
                    AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
            showResendButton();
        } else if (fromType == 2) {//注销账号
            mBindPhoneShowTv.setVisibility(View.GONE);
            mTitleTv.setText(R.string.accountsafe_account);
            mPhoneLoginBtn.setText(R.string.commit_btn_tv);
        } else {
            mTitleTv.setText(R.string.phone_validate_title);
            mPhoneLoginBtn.setText(R.string.save);
            ReportSender.report(getApplicationContext(), StatisticsCodes.PAGE_PHONE_AUTH, AppConstants.DEFAULT_VALUE,
                    AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
                    AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneEdt.setText(phoneNumber);
            mPhoneEdt.setSelection(phoneNumber.length());
        }
        mPhoneEdt.addTextChangedListener(mWatcher);
        mPhoneCodeEdt.addTextChangedListener(mWatcher);
        // The title spacer is shown and sized to the status bar only when that height is known and
        // the foreground flag is set.
        if (BaseActivity.statusBarHeight != 0 && BaseActivity.isForeground) {
            mTitleBg.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, BaseActivity.statusBarHeight);
            mTitleBg.setLayoutParams(layoutParams);
        }
        updateSubmitState();
        // This registration is paired with the unregister call in onDestroy.
        registerReceiver(finishReceiver, new IntentFilter("com.oblalio.holachat.weme_receiver_action_aini_finish"));
    }

    private void submitCode() {
        showLoadingDialog();
        if (fromType == 1) {
            AccountApi.bindPhoneNumber(getApplicationContext(), phoneNumber, messageCode, new Callback() {
                @Override
                public void onSuccess(final Object result) {
                    dismissLoading();
                    // The cache key adds the current user id, so each user's bound number is
                    // stored separately.
                    FileStore.writeCacheValue("mobile_number_key" + UserInfoBean.getHolaUserId(getApplicationContext()), phoneNumber);
                    // In the login flow the account, union id, login type, number and code go on
                    // to SelectedSexActivity; otherwise the number is returned to the caller.
                    if (isLogin) {
                        Intent intent = new Intent(PhoneValidateActivity.this, SelectedSexActivity.class);
                        intent.putExtra("account", account);
                        intent.putExtra("unionId", unionId);
                        intent.putExtra("loginType", loginType);
                        intent.putExtra("mobile", phoneNumber);
                        intent.putExtra("messageCode", messageCode);
                        intent.putExtra("fromType", 2);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.bingd_phone_success));
                        returnPhoneResult();
                    }

                }

                @Override
                public void onFailure(Object error) {
                    dismissLoading();
                    // A null error and any unlisted 959 code both show the generic server error.
                    if (error == null) {
                        showToast(getResources().getString(R.string.comm_error_server));
                        return;
                    }
                    if ("959.1".equals(error.toString())) {
                        showToast("参数错误");
                    } else if ("959.2".equals(error.toString())) {
                        showToast("手机号码非法");
                    } else if ("959.3".equals(error.toString())) {
                        showToast(getResources().getString(R.string.bingd_phone_exist));
                    } else if ("959.4".equals(error.toString())) {
                        showToast("手机号码被封禁");
                    } else if ("959.5".equals(error.toString())) {
                        showToast(getResources().getString(R.string.bingd_phone_error));
                    } else {
                        showToast(getResources().getString(R.string.comm_error_server));
                    }
                }
            });
        } else if (fromType == 2) {
            // For account cancellation, submitting opens a warning dialog; the loading indicator
            // is dismissed when the user cancels it.
            TipsDialog dialog = new TipsDialog(currentActivity, getResources().getString(R.string.usercancel_warning),
                    getResources().getString(R.string.usercancel_acount_dialog), new TipsDialog.TipsActionListener() {
                @Override
                public void onOK() {

                }

                @Override
                public void onCancel() {
                    dismissLoading();
                }
            });
            dialog.getTitleText().setTextSize(20);
            dialog.getTitleText().setTextColor(getResources().getColor(R.color.color_ff3333));
            dialog.getMessageText().setTextSize(14);
            dialog.getMessageText().setTextColor(getResources().getColor(R.color.color_333333));
            dialog.setCancelTextColor(getResources().getColor(R.color.color_333333));
            dialog.setOkTextColor(getResources().getColor(R.color.color_ff3333));
            dialog.setMessageGravity(Gravity.CENTER);
            // A touch outside the dialog does not close it, so the user has to choose.
            dialog.setCanceledOnTouchOutside(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            // The number and code are sent as one comma-joined string, for example
            // "13800000000,1234".
            HolaApi.sendSettingArgs(currentActivity, phoneNumber + "," + messageCode,
                    13, new Callback() {
                        @Override
                        public void onSuccess(final Object result) {
                            dismissLoading();
                            // After a successful save the number is posted on EventBus before the
                            // page closes.
                            EventBus.getDefault().post(new HeaderItemData(9, phoneNumber));
                            finish();
                        }

                        @Override
                        public void onFailure(final Object error) {
                            dismissLoading();
                            // Only 934.12 gets a specific message, and every other error shows the
                            // generic one.
                            if (error != null && "934.12".equals(error.toString())) {
                                showToast(getResources().getString(R.string.phone_code_length_error));
                            } else {
                                showToast(getResources().getString(R.string.comm_error_server));
                            }

                        }
                    });
        }
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissDialog();
        }
    }

    private void setClickListeners() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitRequested();
            }
        });

        mPhoneCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests are sent only when none is in flight, no countdown is running and the
                // network check passes.
                if (!isSending && !isCounting && UrlBuilder.checkNetwork(currentActivity)) {
                    phoneNumber = "" + mPhoneEdt.getText().toString();
                    // Only the length is checked, and a number shorter than 11 characters is
                    // ignored without a message.
                    if (phoneNumber.length() < 11) {
                        return;
                    }
                    isSending = true;

                    int sourceType = getSourceType();
                    AccountApi.checkImageStatus(currentActivity, phoneNumber,
                            258, 62, sourceType, new Callback() {
                                @Override
                                public void onSuccess(final Object result) {
                                    onCodeSent();
                                }

                                @Override
                                public void onFailure(final Object error) {
                                    handleSendCodeResult(error);
                                }
                            });
                }
            }
        });

        mPhoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = "" + mPhoneEdt.getText().toString();
                messageCode = "" + mPhoneCodeEdt.getText().toString();
                // A short phone number returns silently, while a code shorter than 4 characters
                // shows a toast.
                if (phoneNumber.length() < 11) {
                    return;
                }
                if (messageCode.length() < 4) {
                    ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.phone_code_length_error));
                    return;
                }
                submitCode();
            }
        });
    }

    /**
     * Maps fromType to the request's source type: 1 gives 2, 2 gives 5, and anything else gives 3.
     */
    private int getSourceType() {
        int t;
        if (fromType == 1) {
            t = 2;
        } else if (fromType == 2) {
            t = 5;
        } else {
            t = 3;
        }
        return t;
    }

    private void handleSendCodeResult(final Object error) {
        isSending = false;
        isCounting = false;
        // Both flags were reset above, so the user can retry. A null or non-string error gets the
        // generic server message.
        if (error != null && error instanceof String) {
            String errorCode = (String) error;
            if ("1".equals(errorCode)) {
                showToast("手机号码被封禁");
            } else if ("944.1".equals(errorCode)) {
                showToast("参数错误");
            } else if ("944.2".equals(errorCode)) {
                showToast("手机号码非法");
            } else if ("944.3".equals(errorCode)) {
                showToast("手机号码被封禁");
            } else {
                // Any string that is not one of the known codes is handed to the captcha dialog as
                // its data.
                showCaptchaDialog(errorCode);
            }
        } else {
            ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.comm_error_server));
        }
    }

    private void showCaptchaDialog(String captchaData) {
        // Binding uses type 2 and every other source uses 3; for fromType 2 this differs from
        // getSourceType, which returns 5.
        int t = 2;
        if (fromType != 1) {
            t = 3;
        }
        VerifiCodeDialog captchaDialog = new VerifiCodeDialog(currentActivity, phoneNumber, captchaData, t,
                new VerifiCodeDialog.CodeResultListener() {
                    @Override
                    public void onOK() {
                        onCodeSent();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        captchaDialog.setCancelText(getString(R.string.set_btn_cancelbtn_text));
        captchaDialog.setOkText(getString(R.string.sure_btn));
        captchaDialog.show();
    }

    private void onCodeSent() {
        // isSending clears one second after a send succeeds, while isCounting stays true until the
        // countdown ends; the send click needs both false.
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSending = false;
            }
        }, 1000);
        isCounting = true;
        updateCountdownText();
        scheduleCountdownTick();
        mPhoneCodeEdt.requestFocus();
    }

    private void scheduleCountdownTick() {
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed runnable posts message 1 rather than updating the views itself, so
                // the work runs in handleMessage behind the weak-reference check.
                countdownHandler.sendEmptyMessage(1);
            }
        }, 1000);
    }

    private Handler countdownHandler = new CountdownHandler(this);

    // holds the activity weakly so pending countdown messages don't leak it
    private static class CountdownHandler extends Handler {
        private final WeakReference<PhoneValidateActivity> activityRef;

        public CountdownHandler(PhoneValidateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            PhoneValidateActivity activity = activityRef.get();
            // Ticks that arrive after the activity is gone or finishing are dropped, and no new
            // tick is scheduled, so the countdown chain ends there.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The countdown starts at 60: "60s" shows at once, each tick one second later
                    // drops it by one, and the tick after "0s" resets it to 60 and restores the
                    // resend label, about 61 seconds in all.
                    if (activity.countdownNumer <= 0) {
                        activity.countdownNumer = 60;
                        activity.isCounting = false;
                        activity.showResendButton();
                    } else {
                        activity.countdownNumer--;
                        // Each tick schedules the next, so only one chain runs while isCounting
                        // blocks new sends.
                        activity.scheduleCountdownTick();
                        activity.updateCountdownText();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private InputWatcher mWatcher = new InputWatcher();


    class InputWatcher implements TextWatcher {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            updateSubmitState();
        }

    }

    /**
     * Only the button style depends on both fields being non-empty; the click handler repeats its
     * own length checks.
     */
    private boolean updateSubmitState() {
        boolean isValid = true;
        // This local shadows the phoneNumber field, so the field is left unchanged here.
        String phoneNumber = mPhoneEdt.getText().toString();
        String phoneCode = mPhoneCodeEdt.getText().toString();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneCode)) {
            isValid = false;
        }
        if (isValid) {
            ChatUtils.updateButtonStyle(currentActivity, mPhoneLoginBtn, true);
        } else {
            ChatUtils.updateButtonStyle(currentActivity, mPhoneLoginBtn, false);
        }
        return isValid;
    }

    private void updateCountdownText() {
        // For example, 42 shows as "42s" in grey while counting.
        mPhoneCodeTv.setText(countdownNumer + "s");
        mPhoneCodeTv.setTextColor(getResources().getColor(R.color.color_999999));
    }

    private void showResendButton() {
        // The underlined resend label is used both on first display for binding and when the
        // countdown ends.
        String content = "<u>" + getResources().getString(R.string.phone_code_tv) + "</u>";
        mPhoneCodeTv.setText(Html.fromHtml(content));
        mPhoneCodeTv.setTextColor(getResources().getColor(R.color.color_fd7072));
    }

    private void returnPhoneResult() {
        Intent intent = new Intent();
        intent.putExtra("phoneNumber", phoneNumber);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void bindViews() {
        mTitleBg = findViewById(R.id.select_sex_system_title_bg);
        mBackBtn = (ImageButton) findViewById(R.id.select_sex_activity_back_btn);
        mTitleTv = (TextView) findViewById(R.id.title_title_tv);
        mPhoneEdt = (EditText) findViewById(R.id.phone_edt);
        mPhoneCodeTv = (TextView) findViewById(R.id.phone_code_btn);
        mPhoneCodeEdt = (EditText) findViewById(R.id.phone_code_edt);
        mPhoneLoginBtn = (Button) findViewById(R.id.phone_login_btn);
        mBindPhoneShowTv = (TextView) findViewById(R.id.bind_phone_show_tv);
    }

    private void onExitRequested() {
        if (fromType == 1) {
            // The quit dialog is built once and reused on later back presses.
            if (mExitDialog == null) {
                mExitDialog = new InfoEditQuitDialog(currentActivity, "",
                        getResources().getString(R.string.infoedit_quit_tv),
                        new InfoEditQuitDialog.InfoEditQuitListener() {
                            @Override
                            public void onOK() {
                                // Confirming the quit cancels the login before the page closes.
                                LoginBroadcasts.sendDismissLoadingBroadcast();
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
            mExitDialog.show();
        } else {
            finish();
        }
    }

    private void showLoadingDialog() {
        // A new dialog is created on each submit, and dismissLoading only reaches the latest one.
        mLoadingDialog = new LoadingDialog(PhoneValidateActivity.this, true);
        mLoadingDialog.show(getResources().getString(R.string.commit_loading));
    }

    //监听关闭页面广播
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This closes the page when the broadcast action matches.
            if ("com.oblalio.holachat.weme_receiver_action_aini_finish".equals(intent.getAction())) {
                finish();
            }
        }
    };


}
