package com.oblalio.holachat.setting.becamgirl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.callback.Task;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

/**
 * This is the first of the two join-broker steps. The user enters an invitation code. On success,
 * the returned broker details are handed to Navigator.openJoinBrokerSecond and this screen
 * finishes.
 */
public class JoinBrokerActivity extends BaseActivity {

    // 标题
    private TextView titleText;
    // 返回按钮
    private ImageButton backButton;

    // 页码
    private TextView optionsText;



    private EditText codeEdit;
    private View codeLine;
    private TextView errorText;
    private Button submitButton;

    private LoadingDialog loadingDialog;
    /**
     * Set when a request starts and cleared only in onFailure. On success the activity finishes,
     * so the flag stays set and later clicks are ignored.
     */
    private boolean isSubmitting = false;

    private void initData() {

        titleText.setText(R.string.join_broker_title_tv);
        optionsText.setTextColor(getResources().getColor(R.color.color_333333));
        optionsText.setText("1/2");

        // The button background follows the text only from the first edit onward. Until then the
        // layout's own background stays.
        codeEdit.addTextChangedListener(codeWatcher);


    }

    private void bindListeners() {
        // 返回按钮点击
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays clickable whatever its background. An empty code is rejected
                // here with a toast instead.
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.please_complete_show));
                } else {
                    submitCode();
                }
            }
        });
    }

    TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    };

    private void updateSubmitButton() {
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            submitButton.setBackgroundResource(R.drawable.shape_corners_ccccc);
        } else {
            submitButton.setBackgroundResource(R.drawable.pay_details_btn_bg);
        }
    }


    private void submitCode() {

        // The network check runs before the isSubmitting guard. A click with no network therefore
        // shows its toast even while a request is pending.
        if (!DeviceUtils.isNetworkConnected(currentActivity)) {
            ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.comm_error_no_network));
            return;
        }
        if (isSubmitting) {
            return;
        }

        isSubmitting = true;
        showLoading();

        String code = codeEdit.getText().toString();

        UserApi.applyInvitationCode(WemeApplication.appContext, code, new Callback() {
            @Override
            public void onSuccess(Object result) {
                dismissLoadingDelayed();
                BeComeCamgirlBean bean = (BeComeCamgirlBean) result;
                showToast(getResources().getString(R.string.setting_success));
                Navigator.openJoinBrokerSecond(currentActivity, bean.getUserid(), bean.getAvatar(),
                        bean.getNickname(), bean.getBrokerName(), bean.getBrokerInvitationCode());

                // Finished after opening the next step, so pressing back there does not return to
                // code entry.
                currentActivity.finish();
            }

            @Override
            public void onFailure(Object error) {
                dismissLoadingDelayed();
                // A TagItem error carries its message text in getId. It is shown both as a toast
                // and under the field. Any other error, including null, shows the timeout text.
                if (error != null && error instanceof TagItem) {
                    TagItem tag = (TagItem) error;
                    showToast(tag.getId());
                    showError(1, tag.getId());
                } else {
                    showToast(getResources().getString(R.string.comm_error_time_out));
                }
                isSubmitting = false;
            }
        });
    }


    /**
     * Index 1 turns the code underline red; any other index only sets the text. msg + "" turns a
     * null message into the text "null".
     */
    private void showError(int index, String msg) {
        switch (index) {
            case 1:
                codeLine.setBackgroundResource(R.color.color_ff3e3e);
                break;

            default:
                break;
        }

        errorText.setText(msg + "");
    }

    private void findViews() {
        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.title_back_iv);

        // 标题
        titleText = (TextView) findViewById(R.id.title_title_tv);

        //用戶信息的layout
        View userInfoLayout = findViewById(R.id.user_infos_relat);

        // 编辑按钮
        FrameLayout titleOptionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsText = (TextView) findViewById(R.id.title_options_tv);

        codeEdit = (EditText) findViewById(R.id.join_platform_code_edt);
        codeLine = findViewById(R.id.join_platform_code_line);
        errorText = (TextView) findViewById(R.id.join_platform_errorshow_tv);
        submitButton = (Button) findViewById(R.id.join_platform_sure_btn);

    }


    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
        }
    }


    private void dismissLoadingDelayed() {
        // Dismissal goes through runAfterMinDelay with the current time as the start and 1000 ms,
        // instead of hiding the dialog at once.
        ListViewUtils.runAfterMinDelay(System.currentTimeMillis(), 1000, new Task() {
            @Override
            public void execute() {
                dismissLoading();
            }
        });
    }

    private void showLoading() {
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show(getResources().getString(R.string.commit_loading));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joinbroker);
        findViews();
        initData();
        bindListeners();
    }
}
