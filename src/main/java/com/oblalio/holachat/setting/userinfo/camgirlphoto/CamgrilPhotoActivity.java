package com.oblalio.holachat.setting.userinfo.camgirlphoto;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.setting.userinfo.camgirlphoto.fragment.CamgirlPhotoFragment;

/**
 * 女孩相册页面
 */
public class CamgrilPhotoActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView titleView;
	private FrameLayout optionsLayout;

	private String userId;// 查看的用户id
	private CamgirlPhotoFragment photoFragment;
	private boolean lookUserDetail;
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 根据是否是自己设置标题
		if (UserInfoBean.getHolaUserId(currentActivity).equals(userId))
			titleView.setText(R.string.camgirl_photo_myself_title);
		else
			titleView.setText(R.string.camgirl_photo_other_title);

		// The fragment reads its arguments under the keys "vUserId" and "isLookUserDetail". These
		// must match the intent extras read in onCreate.
		FragmentTransaction trsansaction = getFragmentManager().beginTransaction();
		photoFragment = new CamgirlPhotoFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLookUserDetail", lookUserDetail);
		bundle.putString("vUserId", userId);
		photoFragment.setArguments(bundle);
		trsansaction.replace(R.id.camgirl_photo_fragment, photoFragment);
		trsansaction.commit();

	}

	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		// This page puts no actions in the title bar, so the options area stays hidden.
		optionsLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camgril_photo);
		// When the extra is absent, userId stays null and the null is passed on to the fragment
		// unchanged.
		userId = getIntent().getStringExtra("vUserId");
		lookUserDetail = getIntent().getBooleanExtra("isLookUserDetail", false);
		// initViews must run before initData, because initData writes into titleView.
		initViews();
		initData();
		initListeners();
	}


}
