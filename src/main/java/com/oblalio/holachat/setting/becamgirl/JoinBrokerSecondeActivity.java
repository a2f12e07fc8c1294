package com.oblalio.holachat.setting.becamgirl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.callback.Task;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

/**
 * This is the second join-broker step. It shows the broker details received as intent extras. On
 * confirm, it fetches camgirl auth info and opens the result screen.
 */
public class JoinBrokerSecondeActivity extends BaseActivity {

    // 标题
    private TextView titleText;
    // 返回按钮
    private ImageButton backButton;

    // 页码
    private TextView optionsText;

    private ImageView avatarImage;
    private TextView nameText;
    private TextView brokerText;
    private TextView codeText;

    private Button submitButton;
    private LoadingDialog loadingDialog;
    private boolean isSubmitting = false;

    /**
     * These "" defaults are replaced in initData. getStringExtra returns null for a missing key,
     * so each one may end up null.
     */
    private String avatarUrl = "";
    private String nickname = "";
    private String brokerName = "";
    private String invitationCode = "";


    private int avatarSize = 0;

    private void initData() {

        titleText.setText(R.string.join_broker_title_tv);

        optionsText.setTextColor(getResources().getColor(R.color.color_333333));
        optionsText.setText("2/2");
        // The same pixel size is passed as width and height, so the resized avatar URL asks for a
        // square image.
        avatarSize = DensityUtil.dpToPx(100.0F);

        Intent intent = getIntent();

        // These extra keys must match the ones set by whoever opens this screen.
        String userId = intent.getStringExtra("userid");
        avatarUrl = intent.getStringExtra("avatar");
        nickname = intent.getStringExtra("nickname");
        brokerName = intent.getStringExtra("brokerName");
        invitationCode = intent.getStringExtra("brokerInvitationCode");

        nameText.setText(nickname);
        brokerText.setText(brokerName);
        codeText.setText(invitationCode);

        String url = ImageUtils.buildResizedUrlWithMode(avatarUrl, avatarSize, avatarSize, 0);

        ImageLoaderHelper.displayHeadIcon(avatarImage, url, true, null);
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
               // No input is sent from this screen. fetchCamgirlAuthInfo takes only the app
               // context.
               submitCode();
            }
        });
    }



    private void submitCode() {

        // The network check comes first, so a click with no network shows its toast even while a
        // request is pending.
        if (!DeviceUtils.isNetworkConnected(currentActivity)) {
            ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.comm_error_no_network));
            return;
        }
        if (isSubmitting) {
            return;
        }

        // Cleared only in onFailure. On success the activity finishes, so further clicks are
        // ignored.
        isSubmitting = true;
        showLoading();

        UserApi.fetchCamgirlAuthInfo(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object result) {
                dismissLoadingDelayed();
                BeComeCamgirlBean bean = (BeComeCamgirlBean) result;
                showToast(getResources().getString(R.string.setting_success));
                Navigator.openCamgirlInfoOk(currentActivity,null,bean.getBeComeResultBean(),2);

                // Finished after opening the result screen, so pressing back there does not return
                // here.
                currentActivity.finish();
            }

            @Override
            public void onFailure(Object error) {
                dismissLoadingDelayed();

                // A TagItem error carries its message in getId. Anything else, including null,
                // shows the timeout text.
                if (error != null && error instanceof TagItem) {
                    TagItem tag = (TagItem) error;
                    showToast(tag.getId());
                } else {
                    showToast(getResources().getString(R.string.comm_error_time_out));
                }
                isSubmitting = false;
            }
        });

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

        avatarImage = (ImageView) findViewById(R.id.joinbroker_seconde_head_img);
        nameText = (TextView) findViewById(R.id.joinbroker_seconde_name_tv);
        brokerText = (TextView) findViewById(R.id.join_broker_seconde_broker_tv);
        codeText = (TextView) findViewById(R.id.join_broker_seconde_code_tv);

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
        setContentView(R.layout.activity_joinbroker_seconde);
        findViews();
        initData();
        bindListeners();
    }
}
