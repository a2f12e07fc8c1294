package com.oblalio.holachat.user;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import app.api.Navigator;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.user.api.BrokerNavigator;

//发布管理
public class StoryManagerActivity extends BaseActivity {

    private ImageButton mBackTv;
    private TextView mTitleTv;
    private FrameLayout mOptionsFl;


    private void initView() {
        mTitleTv.setText(currentActivity.getResources().getString(R.string.msg_attent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_manager_activity);
        // bindViews must come before initView, which sets text on the title view found there.
        bindViews();
        initView();
        bindListeners();
    }

    private void bindListeners() {
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.story_manager_first_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               BrokerNavigator.openPublish(currentActivity, 1);
            }
        });
        findViewById(R.id.story_manager_seconde_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the current user's message list, titled with the manage-posts string.
                Navigator.openMsgList(currentActivity, UserInfoBean.getHolaUserId(currentActivity), getResources().getString(R.string.manager_posts));
            }
        });

    }

    private void bindViews() {

        mBackTv = (ImageButton) findViewById(R.id.title_back_iv);
        mTitleTv = (TextView) findViewById(R.id.title_title_tv);
        mOptionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
        TextView mOptionsTv = (TextView) findViewById(R.id.title_options_tv);
        // The options slot is hidden, so the title bar offers only the back button.
        mOptionsFl.setVisibility(View.GONE);


    }


}
