package com.oblalio.holachat.user.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.faceunity.fulivedemo.FUSettingActivity;
import com.oblalio.holachat.R;
import com.oblalio.holachat.blacklist.util.BlacklistLauncher;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.callback.Task;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.user.view.CancelAccountDialog;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;

//设置
public class YouYSettingActivity extends BaseActivity{

    private ImageButton backButton;
    private TextView    titleText,bindingStatusText;
    private TextView identificationStatusText;
    private FrameLayout optionsLayout;
    private UserInfoBean userInfo;
    private TextView accountSafeText;
    private LoadingDialog loadingDialog;
    private String mobileNumber ="";
    /**
     * Set only from the cached flag "1" in initData or from a type 16 event. It decides whether
     * tapping the account item calls logiOutUser or opens the cancellation dialog.
     */
    private boolean isAccountCancelled = false; //是否註銷賬戶
    /**
     * Guards logiOutUser so only one request runs at a time. Both callbacks clear it.
     */
    private boolean isCancelAcc = false;//是否註銷賬戶的網絡請求

    /**
     * initViews must run first, because initData and bindClickListeners use the view fields it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youy_setting);
        initViews();
        initData();
        bindClickListeners();
    }


    private void initViews() {
        backButton       = (ImageButton) findViewById(R.id.title_back_iv);
        titleText        = (TextView) findViewById(R.id.title_title_tv);
        optionsLayout    = (FrameLayout) findViewById(R.id.title_options_fl);
        findViewById(R.id.user_info_relat);
        TextView                 optionsText = (TextView) findViewById(R.id.title_options_tv);
        optionsLayout.setVisibility(View.GONE);
        bindingStatusText          = (TextView) findViewById(R.id.user_info_binding_main_right_tv);
        identificationStatusText = (TextView) findViewById(R.id.user_info_identification_right_tv);
        accountSafeText               = (TextView) findViewById(R.id.accountsafe_account_tv);
    }


    /**
     * Dismissing here keeps a pending loading dialog from staying attached to a destroyed activity
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    /**
     * Does nothing when no dialog was ever created or the dialog is already closed.
     */
    private void dismissLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Status text is refreshed on every return to this screen, so a phone bound elsewhere shows up
     * without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showStatusTxt();
    }



    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //美颜问题设置
        findViewById(R.id.user_info_beauty_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent beauty = new Intent(currentActivity, FUSettingActivity.class);
                currentActivity.startActivity(beauty);
                trackEvent(StatisticsCodes.CODE_800);
            }
        });

        //消息提醒
        findViewById(R.id.user_info_notify_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openNotifySettings(currentActivity);
            }
        });

        //用户客服
        findViewById(R.id.user_customerservice_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCustomerService(currentActivity);
            }
        });

        //黑名单设置
        findViewById(R.id.user_info_blacklist_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlacklistLauncher.openBlacklist(currentActivity);
                trackEvent(StatisticsCodes.CODE_809);
            }
        });

        //用户反馈
        findViewById(R.id.id_rl_user_feedback_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Navigator.openFeedback(currentActivity, false);
                trackEvent(StatisticsCodes.CODE_803);
            }
        });

        //用户助手
        findViewById(R.id.id_rl_user_helper_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebInfoBean bean = new WebInfoBean();
                bean.setGotoUrl("http://www.helper.example/activity.view/jj.helper.h5/index.php");
                bean.setTitle(currentActivity.getResources().getString(R.string.helper_main_title));
                HomeNavigator.openWebView(currentActivity, bean, 3);
                trackEvent(StatisticsCodes.CODE_804);
            }
        });

        //绑定手机
        findViewById(R.id.id_rl_user_binding_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Navigator.openBindingPhone(currentActivity);
                trackEvent(StatisticsCodes.CODE_805);
            }
        });

        //实名认证
        findViewById(R.id.user_identification_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //退出
        findViewById(R.id.user_info_exit_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
                trackEvent(StatisticsCodes.CODE_806);
            }
        });

        //隐私设置
        findViewById(R.id.user_info_privacy_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openPrivacy(currentActivity);
            }
        });

        //账号与安全
        findViewById(R.id.accountsafe_account_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the cancelled state the item calls logiOutUser directly. Otherwise it asks
                // for confirmation first, and onCancel does nothing.
                if (isAccountCancelled) {
                    logiOutUser();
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
        });

    }

    /**
     * A second tap while a request is in flight is ignored. The loading dialog is dismissed by
     * showCancelResult in both callbacks.
     */
    private void logiOutUser() {
        if (!isCancelAcc) {
            isCancelAcc = true;
            showLoading();
            HolaApi.loadConfig(WemeApplication.appContext, new Callback() {
                @Override
                public void onFailure(Object obj) {
                    showCancelResult(false);
                    isCancelAcc = false;
                }

                @Override
                public void onSuccess(Object obj) {
                    showCancelResult(true);
                    // Writing "" instead of "1" means initData will no longer see a cancelled
                    // account on the next launch.
                    FileStore.writeCacheValue("com.oblalio.holachatLOGOUT_STATU_DATA"+""+ UserInfoBean.getHolaUserId(currentActivity), "");
                    isAccountCancelled = false;
                    showAccountText();
                    isCancelAcc = false;
                }
            });
        }
    }

    /**
     * Must be called after every change to isAccountCancelled, because the label is not updated
     * anywhere else.
     */
    private void showAccountText() {
        if (isAccountCancelled) {
            accountSafeText.setText(R.string.accountsafe_cancel_account);
        } else {
            accountSafeText.setText(R.string.accountsafe_account);
        }
    }


    /**
     * Both statuses are read from per-user cache keys. Any non-empty cached value counts as done
     * and switches the text and colour.
     */
    private void showStatusTxt() {
        //绑定值
        if (TextUtils.isEmpty(mobileNumber)) {
            // The cache is read only while the field is empty. Once a number is known it is not
            // re-read on later resumes.
            mobileNumber = FileStore.readCache("mobile_number_key" + "" + UserInfoBean.getHolaUserId(currentActivity));
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            bindingStatusText.setText(R.string.bing_notok_tv);
            bindingStatusText.setTextColor(getResources().getColor(R.color.color_2a6ad4));
        } else {
            bindingStatusText.setText(R.string.bing_ok_tv);
            bindingStatusText.setTextColor(getResources().getColor(R.color.color_ff3333));
        }

        //是否认证成功
        String identificationTxt = FileStore.readCache("com.oblalio.holachat_idcard" + "" + UserInfoBean.getHolaUserId(currentActivity));
        if (!TextUtils.isEmpty(identificationTxt)) {
            identificationStatusText.setText(R.string.identification_tok_tv);
            identificationStatusText.setTextColor(getResources().getColor(R.color.color_ff3333));
        } else {
            identificationStatusText.setText(R.string.identification_notok_tv);
            identificationStatusText.setTextColor(getResources().getColor(R.color.color_2a6ad4));
        }
    }


    /**
     * The start time is taken at callback time, not when the request began.
     */
    private void showCancelResult(final boolean isCancelSuccess) {
        final long currentTime = System.currentTimeMillis();
        ListViewUtils.runAfterMinDelay(currentTime, 1000, new Task() {
            @Override
            public void execute() {
                dismissLoading();
                if (isCancelSuccess) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, YouYSettingActivity.this.getResources().getString(R.string.accountsafe_cancel_sucess));
                } else {
                    ToastUtils.showToastMessage(WemeApplication.appContext, YouYSettingActivity.this.getResources().getString(R.string.comm_error_time_out));
                }
            }
        });
    }


    /**
     * Each call creates a new dialog and overwrites the field, so dismissLoading reaches only the
     * latest one. isCancelAcc keeps this to one dialog per request.
     */
    private void showLoading() {
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show(getResources().getString(R.string.commit_loading));
    }


    private void showExitDialog() {
        TipsDialog dialog = new TipsDialog(currentActivity, currentActivity.getResources().getString(R.string.exit_text_show_tx), "", new TipsDialog.TipsActionListener() {
            @Override
            public void onOK() {
                // userInfo can be null if the DAO found no row. Only the tracking call is skipped
                // in that case.
                if (userInfo != null) {
                    trackEvent(StatisticsCodes.CODE_806_1);
                }
                // The home broadcast goes out before logout finishes this activity.
                HomeNavigator.sendHomeBroadcast(currentActivity);
                ChatUtils.logoutAndFinish(currentActivity, userInfo);
            }

            @Override
            public void onCancel() {
                trackEvent(StatisticsCodes.CODE_806_2);
            }
        });
        dialog.setOkText(currentActivity.getResources().getString(R.string.exit_account_ok));
        dialog.setCancelText(currentActivity.getResources().getString(R.string.set_btn_cancelbtn_text));
        // Outside touches do not dismiss the dialog, so the choice goes through the OK or cancel
        // button.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Only the event code varies. Every other report field is AppConstants.DEFAULT_VALUE.
     */
    private void trackEvent(String finalCode) {
        ReportSender.report(currentActivity, AppConstants.DEFAULT_VALUE, finalCode, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
    }

    private void initData(){
        titleText.setText(R.string.setting_title);
        userInfo = UserInfoDao.findByUserId(currentActivity, UserInfoBean.getHolaUserId(currentActivity));
        // Only the exact value "1" marks the account as cancelled. Null, empty or any other value
        // leaves the flag false.
        String              accountStatusString = FileStore.readCache("com.oblalio.holachatLOGOUT_STATU_DATA" + "" + UserInfoBean.getHolaUserId(currentActivity));
        if ("1".equals(accountStatusString)) {
            isAccountCancelled = true;
        }
       showAccountText();
    }


    /**
     * Null events and types other than 16 are ignored. The stored value is itemData.name, and
     * after a restart initData treats the account as cancelled only if that name was "1".
     */
    public void onEvent(HeaderItemData itemData) {
        if (itemData != null) {
            //类型16：账户进入注销状态
            if (itemData.type == 16) {
                FileStore.writeCacheValue("com.oblalio.holachatLOGOUT_STATU_DATA" + "" + UserInfoBean.getHolaUserId(currentActivity), itemData.name);
                isAccountCancelled = true;
                showAccountText();
            }
        }
    }


}
