package com.oblalio.holachat.user;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.fragment.MsgNotifyFragment;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.view.TipsDialog;

import app.api.Broadcasts;

/**
 * 通知列表
 */
public class MsgNotifyActivity extends BaseActivity {

    private ImageButton backBtn;
    private TextView titleTv;
    private FrameLayout optionsLayout;
    private TextView optionsTv;
    private View userInfoLayout;
    private MsgNotifyFragment notifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_fragment_activity);

        // initView must run first, because initTitle and setListeners use the views it finds.
        initView();
        initTitle();
        setListeners();
    }


    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.title_back_iv);
        titleTv = (TextView) findViewById(R.id.title_title_tv);
        userInfoLayout = findViewById(R.id.user_infos_relat);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsTv = (TextView) findViewById(R.id.title_options_tv);
        optionsLayout.setVisibility(View.VISIBLE);

        FragmentManager fragMgr = getFragmentManager();
        FragmentTransaction fragTransaction = fragMgr.beginTransaction();
        // The instance is kept because the title tap and the clear action both call into it.
        fragTransaction.replace(R.id.callrecord_fragment, notifyFragment = new MsgNotifyFragment());
        fragTransaction.commit();
    }

    private void setListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards taps on the user info area to the fragment's configureListView.
                if (notifyFragment != null) {
                    notifyFragment.configureListView();
                }
            }
        });


        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TipsDialog tip = new TipsDialog(MsgNotifyActivity.this.currentActivity, getResources().getString(R.string.call_clear_show), "", new TipsDialog.TipsActionListener() {
                    @Override
                    public void onOK() {
                        // Runs only after the user confirms in the dialog.
                        UserApi.markNotificationRead(getApplicationContext(), "-1", new Callback() {
                            @Override
                            public void onSuccess(Object resultBean) {
                                // On success the broadcast goes out first so other listeners can
                                // update, and then the fragment shows its empty view.
                                Broadcasts.sendAction("com.oblalio.holachatBROADCAST_MSG_DETEL_DOT");
                                notifyFragment.showEmptyView();
                            }

                            @Override
                            public void onFailure(Object errorMessage) {
                                // On failure only a toast is shown, and the list is left
                                // unchanged.
                                ToastUtils.showShortToast(getApplicationContext(), 0, 12, getResources().getString(R.string.msgNotify_clear_fail));
                            }
                        });

                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // The button texts are set before show so the dialog opens with them.
                tip.setOkText(MsgNotifyActivity.this.currentActivity.getResources().getString(R.string.sure_btn));
                tip.setCancelText(MsgNotifyActivity.this.currentActivity.getResources().getString(R.string.set_btn_cancelbtn_text));
                if (!tip.isShowing()) {
                    tip.show();
                }
            }
        });


    }


    private void initTitle() {
        String title = getResources().getString(R.string.msg_notify_title);
        titleTv.setText(title);
        optionsTv.setText(R.string.clear_data_tx);

    }


}
