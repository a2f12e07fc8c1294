package com.oblalio.holachat.user.brokercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import app.api.Navigator;

/**
 * Shows the broker's name and code from the launching intent and links to member, ranking and data
 * screens.
 */
public class BrokerCenterActivity extends BaseActivity {

	private ImageButton backButton;
	private FrameLayout optionsLayout;
	private TextView titleText;

	private TextView nameText, codeText;
	private View memberPointView;

	private String brokerName;
	private String brokerCode;
	private boolean showPoint;

	private void bindData() {
		titleText.setText(R.string.more_broker_center_tv);
		// A missing extra is concatenated as the text "null", and that text is also what the copy
		// actions put on the clipboard.
		nameText.setText("" + brokerName);
		codeText.setText("" + brokerCode);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		brokerName = intent.getStringExtra("name");
		brokerCode = intent.getStringExtra("code");
		intent.getIntExtra("number", 0);
		// Passed on to the member screen. The dot on this screen ignores it and follows the stored
		// counter in onResume.
		showPoint = intent.getBooleanExtra("showPoint", false);
	}

	private void setupListeners() {
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});

		findViewById(R.id.broke_info_name_relat).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Copies the displayed text, not the raw extra.
				DensityUtil.copyToClipboard(nameText.getText().toString());
				ToastUtils.showToastMessage(WemeApplication.appContext,
						getResources().getString(R.string.brokeinfo_name_coper_show));
			}
		});

		findViewById(R.id.broke_info_pointsrank_relat).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Navigator.openCamgirlRanking(currentActivity);
			}
		});

		findViewById(R.id.broke_info_code_relat).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				DensityUtil.copyToClipboard(codeText.getText().toString());
				ToastUtils.showToastMessage(WemeApplication.appContext,
						getResources().getString(R.string.brokeinfo_code_coper_show));
			}
		});

		findViewById(R.id.broke_info_number_relat).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				BrokerNavigator.openAnchorMember(currentActivity, showPoint);
			}
		});

		findViewById(R.id.broke_info_data_relat).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				BrokerNavigator.openBrokerData(currentActivity);
			}
		});
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		findViewById(R.id.user_infos_relat);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);

		nameText = (TextView) findViewById(R.id.broke_info_name_tv);
		codeText = (TextView) findViewById(R.id.broke_info_code_tv);
		memberPointView = findViewById(R.id.broke_info_member_point);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker_center);

		// Intent data must be read before bindData writes it into the views.
		getIntentData();
		initViews();
		bindData();
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so after the member screen zeroes the counter the dot hides
		// when the user comes back.
		if (ChatUtils.getStoredCount(currentActivity, "BROKER_CENTER_NOTIFY_NUMBER") > 0) {
			memberPointView.setVisibility(View.VISIBLE);
		} else {
			memberPointView.setVisibility(View.GONE);
		}
	}

}
