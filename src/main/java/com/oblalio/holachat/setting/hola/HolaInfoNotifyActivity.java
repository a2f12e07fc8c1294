package com.oblalio.holachat.setting.hola;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.setting.hola.fragament.HolaInfoNotifyFragment;

/**
 * Screen that hosts HolaInfoNotifyFragment under the shared title bar. The notification list
 * itself lives in the fragment.
 */
public class HolaInfoNotifyActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private View userInfoView;
    private FrameLayout optionsView;
    private HolaInfoNotifyFragment fragment;

    /**
     * Uses the framework android.app FragmentManager, which is why this carries the HONEYCOMB
     * target annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleView = (TextView) findViewById(R.id.title_title_tv);
        userInfoView = findViewById(R.id.user_infos_relat);
        optionsView = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsView.setVisibility(View.GONE);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment = new HolaInfoNotifyFragment();
        // replace keeps a single fragment in the container, even when the system restored one
        // during recreation.
        ft.replace(R.id.callrecord_fragment, fragment);
        ft.commit();
    }

    private void setListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the header area is passed on to the fragment.
                if (null != fragment)
                    fragment.resetListView();
            }
        });
    }

    private void setTitleText() {
        String titleString = this.getResources().getString(R.string.hola_notice_tv);
        titleView.setText(titleString);
    }

    /**
     * setContentView must run before initView so the findViewById calls resolve. initView must run
     * before setTitleText and setListeners, because both use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_fragment_activity);
        initView();
        setTitleText();
        setListeners();
    }
}
