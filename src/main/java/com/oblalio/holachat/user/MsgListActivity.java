package com.oblalio.holachat.user;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.user.fragment.MsgListFragment;

/**
 * 消息列表
 */
public class MsgListActivity extends BaseActivity {
    // Views
    private ImageButton backBtn;// 返回按钮
    private TextView titleTv;
    private FrameLayout optionsLayout;//发布
    private TextView optionsTv;

    // Data
    private String msgUserId;
    private MsgListFragment msgFragment;

    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camgril_photo);

        Intent intent = getIntent();
        // May be null when the extra is missing.
        msgUserId = intent.getStringExtra("vUserId");
        title = intent.getStringExtra("title");
        // Views must be found before listeners and texts are set on them.
        findViews();
        setListeners();
        initViews();
        initData();
    }

    private void initData() {

        titleTv.setText(title);
        // The publish option shows only on the current user's own list. A null vUserId never
        // matches, so it stays hidden.
        if (UserInfoBean.getHolaUserId(currentActivity).equals(msgUserId)) {
            optionsLayout.setVisibility(View.VISIBLE);
        } else {
            optionsLayout.setVisibility(View.GONE);
        }

        FragmentManager fragMgr = getFragmentManager();
        FragmentTransaction fragTransaction = fragMgr.beginTransaction();
        msgFragment = new MsgListFragment();

        Bundle args = new Bundle();
        args.putString("vUserId", msgUserId);
        msgFragment.setArguments(args);
        // replace keeps one fragment in the container. The user id reaches the fragment only
        // through these arguments.
        fragTransaction.replace(R.id.camgirl_photo_fragment, msgFragment);
        fragTransaction.commit();
    }

    private void initViews() {
        optionsTv.setText(getString(R.string.publish_txt));
    }


    private void setListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MsgListActivity.this, MsgPublishActivity.class);
                startActivity(intent);
            }
        });

    }


    private void findViews() {
        backBtn = (ImageButton) findViewById(R.id.title_back_iv);
        titleTv = (TextView) findViewById(R.id.title_title_tv);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsTv = (TextView) findViewById(R.id.title_options_tv);
    }


}
