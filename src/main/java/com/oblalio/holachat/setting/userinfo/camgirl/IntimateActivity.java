package com.oblalio.holachat.setting.userinfo.camgirl;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.setting.userinfo.fragment.IntimateFragment;

/**
 * Full-screen page that hosts an IntimateFragment for the given "vUserId", under a recoloured
 * title bar.
 */
public class IntimateActivity extends BaseActivity {
	private String title = "";
	private String userId = "";

	private ImageButton backButton;
	private TextView titleView;
	private View userInfoView;
	private View contentView;
	private FrameLayout optionsLayout;

	private IntimateFragment fragment;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		userInfoView = findViewById(R.id.user_infos_relat);
		// Both fields refer to the same view id, so the background colour and the tap listener
		// apply to one view.
		contentView = findViewById(R.id.user_infos_relat);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		backButton.setImageResource(R.drawable.become_camgirl_back_icon);
		titleView.setTextColor(getResources().getColor(R.color.white));
		contentView.setBackgroundResource(R.color.color_3227e9);
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);

		// It uses the platform android.app fragment manager, not the support one.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		fragment = new IntimateFragment();
		Bundle bundle = new Bundle();
		bundle.putString("vUserId", userId);
		fragment.setArguments(bundle);
		transaction.replace(R.id.callrecord_fragment, fragment);
		transaction.commit();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		userInfoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fragment != null) {
					fragment.releaseListView();
				}
			}
		});
	}

	private void updateTitle() {
		titleView.setText(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_fragment_activity);
		Intent intent = getIntent();
		title = intent.getStringExtra("name");
		// This must be read before initView, because the fragment's argument bundle copies it.
		userId = intent.getStringExtra("vUserId");

		initView();
		updateTitle();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The title-bar colour is applied again on every resume.
		RelativeLayout fragment = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
		fragment.setBackgroundResource(R.color.color_3227e9);
	}

}
