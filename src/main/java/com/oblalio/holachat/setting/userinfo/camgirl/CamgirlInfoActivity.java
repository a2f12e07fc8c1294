package com.oblalio.holachat.setting.userinfo.camgirl;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.setting.userinfo.fragment.CamgirlFragment;

public class CamgirlInfoActivity extends BaseActivity {
	private String userId = "";

	private CamgirlFragment userInfoFragment;

	private void initView() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		userInfoFragment = new CamgirlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("vUserId", userId);
		userInfoFragment.setArguments(bundle);
		transaction.replace(R.id.userinfo_fragment, userInfoFragment);
		transaction.commit();
	}

	/**
	 * Hosts a CamgirlFragment for the user id passed in the "vUserId" extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_info);
		Intent intent = getIntent();
		// This must be read before initView, because the fragment's argument bundle copies the id
		// when it is built.
		userId = intent.getStringExtra("vUserId");
		initView();
	}

}
