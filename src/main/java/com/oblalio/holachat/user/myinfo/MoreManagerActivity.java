package com.oblalio.holachat.user.myinfo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.faceunity.fulivedemo.FUSettingActivity;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.callback.Task;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.user.api.BrokerJsonParser;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.BeComeInfo;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.user.view.CancelAccountDialog;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;

import deviceinfo.util.PrefUtil;
import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;

/**
 * More界面
 */

public class MoreManagerActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout titleOptionsLayout;
    private TextView versionView;
    private View brokerCenterMemberPoint;
    private View anchorCenterMemberPoint;
    private boolean disturbEnabled = false;
    private boolean disturbRequesting = false;
    private ImageView disturbImage;
    private TextView deleteAccountView;
    private boolean accountDeletionPending = false;
    private RelativeLayout deleteAccountLayout;
    private UserInfoBean userInfo;
    private LoadingDialog loadingDialog;
    private boolean cancelAccountRunning = false;
    private boolean checkLogoutStatus = true;
    BroadcastReceiver notifyNumberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is acted on; it matches the filter registered in onCreate.
            if ("com.oblalio.holachatBROKER_CENTER_NOTIFY_NUMBER_BROADCAST".equals(intent.getAction())) {
                refreshMemberPoints();
            }
        }
    };

    private void onDeleteAccountClick() {
        // While a deletion is pending, a tap cancels it straight away with no confirmation.
        // Otherwise a confirm dialog must be accepted before the cancellation screen opens.
        if (accountDeletionPending) {
            cancelAccountDeletion();
        } else {
            new CancelAccountDialog(currentActivity, new CancelAccountDialog.CancelAccountListener() {
                @Override
                public void onOK() {
                    Navigator.openUserCancellation(currentActivity);
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    private void initListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.more_broker_center_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                UserApi.fetchAgentDetail(currentActivity, new Callback() {
                    @Override
                    public void onFailure(Object object) {
                        dismissLoading();

                        // A failure carrying a TagItem passes its message in the id field.
                        // Anything else, null included, shows the time-out text.
                        if (object == null || !(object instanceof TagItem)) {
                            showToast(getResources().getString(R.string.comm_error_time_out));
                        } else {
                            TagItem item = (TagItem) object;

                            showToast(item.getId());
                        }

                    }

                    @Override
                    public void onSuccess(Object object) {
                        dismissLoading();

                        // The success callback must deliver a BeComeInfo; any other type throws
                        // ClassCastException here.
                        BeComeInfo info = (BeComeInfo) object;
                        BrokerJsonParser.openByStatus(currentActivity, info);
                    }
                });
            }
        });

        findViewById(R.id.more_anchor_center_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                HomeApi.openAnchorCenter(currentActivity, new Callback() {
                    @Override
                    public void onFailure(Object object) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        dismissLoading();
                    }
                });
            }
        });

        this.findViewById(R.id.more_disturb_right_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current flag is sent as is, not flipped. The icon and flag change only in
                // the success callback, from the server's boolean result, so a failed request
                // leaves the screen as it was.
                setDisturb(disturbEnabled);
            }
        });

        findViewById(R.id.more_notifycation_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openNotifySettings(currentActivity);
            }
        });

        findViewById(R.id.more_beautysetting_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(currentActivity, FUSettingActivity.class);    //FaceUnity美颜
                currentActivity.startActivity(intent);
            }
        });

        findViewById(R.id.more_privacysetting_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openPrivacy(currentActivity);
            }
        });

        findViewById(R.id.more_route_selection_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrokerNavigator.openRouteSelect(currentActivity);
            }
        });

        findViewById(R.id.more_languages_relat).setOnClickListener(new View.OnClickListener() { //语言设置
            @Override
            public void onClick(View view) {
                BrokerNavigator.openTrLanguages(currentActivity);

            }
        });

        findViewById(R.id.more_sharehola_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppSettings.shareUrl);
                // Wrapping the intent in a chooser shows the app picker every time, rather than a
                // default the user picked once.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.more_sharehola_tv)));
                DensityUtil.copyToClipboard(AppSettings.shareUrl);
            }
        });

        findViewById(R.id.more_privacypolicy_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginHelper.showAgreement(currentActivity, 2);
            }
        });

        findViewById(R.id.more_termsofs_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginHelper.showAgreement(currentActivity, 1);
            }
        });

        findViewById(R.id.more_feedback_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openFeedback(currentActivity, false);
            }
        });

        findViewById(R.id.more_logout_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showLogoutDialog();
            }
        });

        deleteAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteAccountClick();
            }
        });

    }

    private void initData() {

        titleView.setText(R.string.camgirl_more_tv);
        versionView.setText(currentActivity.getResources().getString(R.string.app_name) + AppConstants.APP_VERSION + "." + AppConstants.VERSION_BUILD);

        userInfo = UserInfoDao.findByUserId(currentActivity, UserInfoBean.getHolaUserId(currentActivity));

        //判断静音状况
        String disturb = PrefUtil.getString(currentActivity, "DISTURBCHECKBOX_STATUE_KEY");
        // The stored value "not_ok" means muted: flag true and open icon. Any other value,
        // including no stored value, counts as not muted.
        if ("not_ok".equals(disturb)) {//静音>> 图标打开，设置关闭
            disturbEnabled = true;
            disturbImage.setImageResource(R.drawable.more_disturb_open_icon);
        } else {  //震动声音>>图标关闭，设置打开
            disturbEnabled = false;
            disturbImage.setImageResource(R.drawable.more_disturb_close_icon);
        }

        // getUserType is read with no null check, so a stored record must exist for the current
        // user id. Camgirl accounts never see the delete-account entry.
        if (UserInfoBean.isCamgirl(userInfo.getUserType())) {        //主播不要注销账号入口
            deleteAccountLayout.setVisibility(View.GONE);
            checkLogoutStatus = true;
        }
        LogUtils.logError("时间:" + DateUtils2.currentDateTime());
    }

    private void cancelAccountDeletion() {
        // Drops repeated taps while a cancel is running. Both callbacks reset the flag, so the
        // entry works again after success or failure.
        if (cancelAccountRunning) {
            return;
        }
        cancelAccountRunning = true;
        showLoading(getResources().getString(R.string.commit_loading));
        HolaApi.loadConfig(WemeApplication.appContext, new Callback() {
            @Override
            public void onFailure(Object object) {
                showCancelAccountResult(false);
                cancelAccountRunning = false;
            }

            @Override
            public void onSuccess(Object object) {
                showCancelAccountResult(true);
                // Overwriting the cached status with a value other than "1" is what stops the next
                // onResume from marking the deletion as pending again.
                FileStore.writeCacheValue("com.oblalio.holachatLOGOUT_STATU_DATA" + UserInfoBean.getHolaUserId(currentActivity), "");
                accountDeletionPending = false;
                updateDeleteAccountText();
                cancelAccountRunning = false;
            }
        });

    }

    private void updateDeleteAccountText() {
        // Shows the cancel-deletion text while a deletion is pending, and the delete-account text
        // otherwise.
        if (accountDeletionPending) {
            deleteAccountView.setText(R.string.accountsafe_cancel_account);
        } else {
            deleteAccountView.setText(R.string.more_deleteaccount_tv);
        }
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.title_back_iv);
        titleView = (TextView) this.findViewById(R.id.title_title_tv);
        this.findViewById(R.id.user_infos_relat);
        titleOptionsLayout = (FrameLayout) this.findViewById(R.id.title_options_fl);
        TextView titleOptions = (TextView) this.findViewById(R.id.title_options_tv);
        titleOptionsLayout.setVisibility(View.GONE);
        versionView = (TextView) this.findViewById(R.id.more_verion_tv);
        //记录:静音OR开启震动声音入口
        this.findViewById(R.id.more_disturb_relat);
        this.findViewById(R.id.more_disturb_line);
        disturbImage = (ImageView) this.findViewById(R.id.more_disturb_right_img);
        deleteAccountView = (TextView) findViewById(R.id.more_deleteaccount_tv);
        deleteAccountLayout = (RelativeLayout) findViewById(R.id.more_deleteaccount_relat);
        brokerCenterMemberPoint = findViewById(R.id.more_broker_center_member_point);
        anchorCenterMemberPoint = findViewById(R.id.more_anchor_center_member_point);

    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
        }
    }

    private void showCancelAccountResult(final boolean success) {
        // The current time and 1000 ms go to the helper; the loading dialog is dismissed and the
        // toast shown inside the task, not before it.
        ListViewUtils.runAfterMinDelay(System.currentTimeMillis(), 1000L, new Task() {
            @Override
            public void execute() {
                dismissLoading();
                if (success) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.accountsafe_cancel_sucess));
                } else {
                    ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.comm_error_time_out));
                }
            }
        });
    }

    private void showLogoutDialog() {
        Dialog dialog = new TipsDialog(currentActivity, currentActivity.getResources().getString(R.string.exit_text_show_tx), "",
                new TipsDialog.TipsActionListener() {
                    @Override
                    public void onOK() {
                        // The home broadcast is sent before logout, while the activity and its
                        // context are still alive.
                        HomeNavigator.sendHomeBroadcast(currentActivity);
                        ChatUtils.logoutAndFinish(currentActivity, userInfo);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // Touches outside the dialog do not dismiss it; only its own buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void refreshMemberPoints() {
        // The broker dot shows only for a stored count above zero, so zero or a negative value
        // hides it. This runs on every resume and on every notify broadcast, so the dots follow
        // the stored values.
        if (ChatUtils.getStoredCount(currentActivity, "BROKER_CENTER_NOTIFY_NUMBER") > 0) {
            brokerCenterMemberPoint.setVisibility(View.VISIBLE);
        } else {
            brokerCenterMemberPoint.setVisibility(View.GONE);
        }
        if (ChatUtils.hasAnchorNotify(currentActivity)) {
            anchorCenterMemberPoint.setVisibility(View.VISIBLE);
        } else {
            anchorCenterMemberPoint.setVisibility(View.GONE);
        }
    }

    private void showLoading(String msg) {
        // Each call replaces the stored dialog. dismissLoading reaches only the most recent one,
        // so overlapping requests must not each call showLoading.
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show(msg);
    }

    public void setDisturb(final boolean disturb) {

        // Guards against a second tap while a request is in flight. Both callbacks clear the flag
        // before anything else, so a later failure in the UI code cannot leave the switch locked.
        if (disturbRequesting) {
            return;
        }
        disturbRequesting = true;
        showLoading(getResources().getString(R.string.commit_loading));
        HomeApi.setDisturbStatus(currentActivity, disturb, new Callback() {
            @Override
            public void onFailure(Object object) {

                disturbRequesting = false;
                ToastUtils.showShortToast(currentActivity, 0, 13, currentActivity.getResources().getString(R.string.setting_disturb_fail));
                dismissLoading();

            }

            @Override
            public void onSuccess(Object object) {

                boolean result = (boolean) object;
                disturbRequesting = false;
                //统计--免打扰开关
                ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE,
                        StatisticsCodes.CODE_807, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, result ? "1" : "0", AppConstants.DEFAULT_VALUE);
                // Two stores with opposite senses are kept in step here: disturbEnabled true goes
                // with ChatUtils.setDisturbStatus(false), and false goes with true. Keep that
                // inversion if either side changes.
                if (result) {
                    disturbEnabled = true;
                    disturbImage.setImageResource(R.drawable.more_disturb_open_icon);
                    ChatUtils.setDisturbStatus(currentActivity, false);
                    ToastUtils.showShortToast(currentActivity, 0, 13, currentActivity.getResources().getString(R.string.disturb_show_open));
                } else {
                    disturbEnabled = false;
                    ChatUtils.setDisturbStatus(currentActivity, true);
                    disturbImage.setImageResource(R.drawable.more_disturb_close_icon);
                    ToastUtils.showShortToast(currentActivity, 0, 13, currentActivity.getResources().getString(R.string.disturb_show_close));
                }
                Broadcasts.sendNoDisturbStatus(result);
                dismissLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_manager);
        // initViews must run first, because initData and initListeners dereference the view fields
        // it assigns.
        initViews();
        initData();
        initListeners();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(notifyNumberReceiver, new IntentFilter("com.oblalio.holachatBROKER_CENTER_NOTIFY_NUMBER_BROADCAST"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy matches the registerReceiver call in onCreate.
        unregisterReceiver(notifyNumberReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending-deletion text is refreshed on every resume, so it picks up a status written
        // by the cancellation screen opened from onDeleteAccountClick.
        if (checkLogoutStatus) {
            // Only the exact cached value "1" marks a deletion as pending. This branch only ever
            // sets the flag to true; it goes back to false only after a successful cancel in
            // cancelAccountDeletion.
            boolean deleting = "1".equals(FileStore.readCache("com.oblalio.holachatLOGOUT_STATU_DATA" + UserInfoBean.getHolaUserId(currentActivity)));
            if (deleting) {
                accountDeletionPending = true;
            }
            updateDeleteAccountText();
        }
        refreshMemberPoints();
    }

}
