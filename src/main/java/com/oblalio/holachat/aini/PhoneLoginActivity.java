package com.oblalio.holachat.aini;


import com.oblalio.holachat.comm.util.UrlBuilder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.aini.login.LoginManager;
import com.oblalio.holachat.aini.helper.AccountApi;
import com.oblalio.holachat.view.VerifiCodeDialog;
import com.oblalio.holachat.view.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Phone login screen. A code is sent to the entered number, then the number and code are submitted
 * together, and a successful login closes the activity. Requesting a code is locked while a
 * request is in flight and during the 60-second countdown.
 */
public class PhoneLoginActivity extends BaseActivity {
    private String phoneNumber = "";
    private String verifyCode = "";

    // true while a verify code request is in progress
    private boolean isSendingCode = false;
    // true while the resend countdown is running
    private boolean isCountingDown = false;

    /**
     * Seconds left before a new code can be requested. It counts down to 0 and is reset to 60 when
     * the countdown ends.
     */
    private int countdown = 60;

    private ImageButton backButton;
    private TextView titleView;
    private EditText phoneEdit;
    private TextView codeButton;
    private EditText codeEdit;
    private Button loginButton;

    /**
     * The handler reaches the activity only through a WeakReference, so a queued tick does not by
     * itself keep a closed activity reachable.
     */
    private Handler handler = new TimerHandler(this);

    private static class TimerHandler extends Handler {
        private final WeakReference<PhoneLoginActivity> activityRef;

        public TimerHandler(PhoneLoginActivity activity) {
            activityRef = new WeakReference<PhoneLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhoneLoginActivity activity = activityRef.get();
            // Ticks arriving after finish() are dropped. No further tick is scheduled, so the
            // countdown chain stops here.
            if (activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    // Each tick either ends the countdown or decrements it and schedules the next
                    // tick. Starting from 60, the button reads 60s, 59s … 0s, and the resend label
                    // returns on the tick after 0s, about 61 seconds after the code was sent.
                    if (activity.countdown == 0) {
                        activity.countdown = 60;
                        activity.isCountingDown = false;
                        activity.showResendButton();
                    } else {
                        --activity.countdown;
                        activity.scheduleCountdownTick();
                        activity.showCountdownText();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Both input fields share this watcher, so an edit in either one re-evaluates the login
     * button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButtonState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonelogin_activity);

        // initData and bindListeners use the views looked up here, so findViews must run first.
        findViews();
        initData();
        bindListeners();
    }

    private void findViews() {
        backButton = findViewById(R.id.title_back_iv);
        titleView = findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        phoneEdit = findViewById(R.id.phone_edt);
        codeButton = findViewById(R.id.phone_code_btn);
        codeEdit = findViewById(R.id.phone_code_edt);
        loginButton = findViewById(R.id.phone_login_btn);
    }

    private void initData() {
        titleView.setText(R.string.phone_login_title);

        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);

        showResendButton();
        updateLoginButtonState();
        ReportSender.report(getApplicationContext(), StatisticsCodes.PAGE_PHONE_LOGIN, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
                AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
                AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second request while one is pending or while the countdown runs. Both
                // flags are cleared again on failure.
                if(isSendingCode || isCountingDown){
                    return;
                }
                if (!UrlBuilder.checkNetwork(currentActivity)) {
                    return;
                }
                phoneNumber = phoneEdit.getText().toString() + "";
                // Only a minimum of 11 characters is required. The same check is repeated at login
                // because the field can change after the code was sent.
                if (phoneNumber.length() < 11) {
                    ToastUtils.showToastText(getApplicationContext(), getResources().getString(R.string.phone_number_length_error));
                    return;
                }
                // This is set before the call so that taps during the network request return
                // early. On success it is cleared one second after the countdown starts; on
                // failure, at the end of onFailure.
                isSendingCode = true;
                AccountApi.checkImageStatus(currentActivity, phoneNumber, 258, 62, 1, new Callback() {
                    @Override
                    public void onSuccess(Object resultBody) {
                        startCountdown();
                    }

                    @Override
                    public void onFailure(Object resultBody) {
                        if (null != resultBody && resultBody instanceof TagItem) {
                            TagItem response = (TagItem) resultBody;
                            String code = response.getId();
                            // For these codes the server's own message is shown and nothing else
                            // happens.
                            if ("1".equals(code) || "944.1".equals(code)) {
                                showToast(response.getDescription());
                            } else if ("944.2".equals(code)) {
                                showToast(response.getDescription());
                            } else if ("944.3".equals(code)) {
                                showToast(response.getDescription());
                            } else {
                                // any other code asks for an extra verification step
                                showVerifyDialog(code);
                            }
                        } else if (resultBody instanceof String) {
                            // Status 1 comes as "1" (the number is banned), status 2 as the
                            // picture code to read back.
                            if ("1".equals(resultBody)) {
                                showToast("手机号码被封禁");
                            } else {
                                showVerifyDialog((String) resultBody);
                            }
                        } else {
                            // A null failure body falls back to the generic server error text.
                            ToastUtils.showToastText(getApplicationContext(), getResources().getString(R.string.comm_error_server));
                        }
                        // Clearing both flags lets the user request a code again, including after
                        // the dialog is cancelled.
                        isSendingCode = false;
                        isCountingDown = false;
                    }
                });
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = phoneEdit.getText().toString() + "";
                verifyCode = codeEdit.getText().toString() + "";
                if (phoneNumber.length() < 11) {
                    ToastUtils.showToastText(getApplicationContext(), getResources().getString(R.string.phone_number_length_error));
                    return;
                }
                // The login button is enabled as soon as both fields are non-empty, so a code
                // shorter than 6 characters reaches this toast instead.
                if (verifyCode.length() < 6) {
                    ToastUtils.showToastText(getApplicationContext(), getResources().getString(R.string.phone_code_length_error));
                    return;
                }
                login();
            }
        });
    }

    /**
     * Used for the picture code and for failure codes that have no toast. Confirming the dialog
     * starts the countdown just as a successful send would. Cancelling does nothing, and the flags
     * are already cleared by onFailure.
     */
    private void showVerifyDialog(String code) {
        final VerifiCodeDialog verifyCodeDialog = new VerifiCodeDialog(currentActivity, phoneNumber, code, 1,
                new VerifiCodeDialog.CodeResultListener() {

                    @Override
                    public void onOK() {
                        startCountdown();
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        verifyCodeDialog.setCancelText(getString(R.string.set_btn_cancelbtn_text));
        verifyCodeDialog.setOkText(getString(R.string.sure_btn));

        verifyCodeDialog.show();
    }

    private void showCountdownText(){
        codeButton.setText(countdown + "s");
        codeButton.setTextColor(getResources().getColor(R.color.color_999999));
    }

    private void showResendButton(){
        String code = "<u>" + getResources().getString(R.string.phone_code_tv) + "</u>";
        codeButton.setText(Html.fromHtml(code));
        codeButton.setTextColor(getResources().getColor(R.color.color_fd7072));
    }

    /**
     * isSendingCode stays set for one more second. The code button remains locked regardless,
     * because isCountingDown is set right away. Focus then moves to the code field.
     */
    private void startCountdown(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSendingCode = false;
            }
        },1000);

        isCountingDown = true;
        showCountdownText();
        scheduleCountdownTick();
        codeEdit.requestFocus();
    }

    /**
     * The tick is posted one second ahead and then delivered to handleMessage as message 1.
     * handleMessage reschedules it until countdown reaches 0.
     */
    private void scheduleCountdownTick(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        },1000);
    }

    /**
     * Only success is acted on, and it closes the screen. On failure the screen stays as it is.
     */
    private void login(){
        LoginManager.getInstance().loginByPhone(currentActivity, phoneNumber, verifyCode, new Callback() {
            @Override
            public void onSuccess(Object resultBody) {
                finish();
            }

            @Override
            public void onFailure(Object resultBody) {
            }
        });
    }

    /**
     * Enabled when both fields are non-empty. Length rules are checked only on click. The return
     * value mirrors the enabled state.
     */
    private boolean updateLoginButtonState(){
        String phoneNumber = phoneEdit.getText().toString();
        String verifyCode = codeEdit.getText().toString();
        if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)){
            loginButton.setEnabled(false);
            return false;
        } else {
            loginButton.setEnabled(true);
            return true;
        }
    }
}
