package com.oblalio.holachat.user.myinfo;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.user.myinfo.fragment.UserVideoDataFragment;

/**
 * Hosts UserVideoDataFragment for the user given by the "otherUserId" extra. The "title" extra is
 * prefixed to the screen title.
 */
public class UserVideoDataActivity extends BaseActivity {
	
	private TextView titleText;
	private FrameLayout optionsLayout;
	private ImageButton backButton;

	private String title = "";
	
	private String otherUserId;
	private UserVideoDataFragment videoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camgril_photo);

		
		otherUserId = getIntent().getStringExtra("otherUserId");
		title = getIntent().getStringExtra("title");

		initViews();
		initData();
		bindListeners();
	}
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		// The title bar options area has no use on this screen.
		optionsLayout.setVisibility(View.GONE);
	}
	
	private void initData() {
		titleText.setText(title+DensityUtil.getString(R.string.user_video_data_title));

		// replace, not add, so that running onCreate again leaves a single fragment in the
		// container.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		videoFragment = new UserVideoDataFragment();
		Bundle b = new Bundle();
		// The user id is passed on under the same key the activity read it from.
		b.putString("otherUserId", otherUserId);
		videoFragment.setArguments(b);
		ft.replace(R.id.camgirl_photo_fragment, videoFragment);
		ft.commit();
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
