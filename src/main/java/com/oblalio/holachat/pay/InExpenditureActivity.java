package com.oblalio.holachat.pay;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.payfragment.InExpenditureFragment;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.view.TipsDialog;

/**
 * 收入支出记录页面
 *
 */
public class InExpenditureActivity extends BaseActivity {
	private FrameLayout clearOptionsContainer;
	private TextView clearOptionsText;
	private ImageButton backButton;
	private int enterFrom;
	private TextView titleView;
	private View userInfoView;
	private InExpenditureFragment fragment;

	private void setListeners() {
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
					// Tapping the user info area halts any list scroll in progress.
					fragment.stopListScroll();
				}
			}
		});
		
		clearOptionsContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String infoMesage = "";
				// enterFrom 1 picks the in_clear_show message and 2 the out_clear_show one. Any
				// other value shows an empty message.
				if (enterFrom == 1) {
					infoMesage = currentActivity.getResources().getString(R.string.in_clear_show);
				}else if (enterFrom == 2) {
					infoMesage = currentActivity.getResources().getString(R.string.out_clear_show);
				}
				TipsDialog dialog = new TipsDialog(currentActivity, infoMesage, "", new TipsDialog.TipsActionListener() {
					
					@Override
					public void onOK() {
						// The server clear uses the same enterFrom, so only the list for this
						// page's direction is cleared.
						PayApi.clearRecords(getApplicationContext(), enterFrom, new Callback() {
							
							@Override
							public void onSuccess(Object data) {
								fragment.showEmpty();
								// The cache key combines direction and user. For example,
								// enterFrom 2 gives "2IN_EXPENDITURE_DATA_INFO" followed by the
								// user id. Emptying it keeps the cache in step with the emptied
								// list.
								FileStore.writeCacheFile(currentActivity, enterFrom + "IN_EXPENDITURE_DATA_INFO" + UserInfoBean.getHolaUserId(currentActivity), "");
							}
							
							@Override
							public void onFailure(Object msg) {
								ToastUtils.showToast(getApplicationContext(), 0, 12, getResources().getString(R.string.clear_fail));
							}
						});
					}
					
					@Override
					public void onCancel() {
						
					}
				});
				dialog.setOkText(currentActivity.getResources().getString(R.string.sure_btn));
				dialog.setCancelText(currentActivity.getResources().getString(R.string.set_btn_cancelbtn_text));
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}
	
	private void updateTitle(){

		if (enterFrom == 1) {
			// For this user type the income title uses anchorcenter_income_tv instead of
			// pay_incom_tv.
			if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(currentActivity))) {
				titleView.setText(R.string.anchorcenter_income_tv);
			}else{
				titleView.setText(R.string.pay_incom_tv);
			}
		}else if (enterFrom == 2) {
			titleView.setText(R.string.expenditure_tv);
		}
		
		
		clearOptionsText.setText(R.string.clear_data_tx);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView(){
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		userInfoView = findViewById(R.id.user_infos_relat);
		clearOptionsContainer = (FrameLayout) findViewById(R.id.title_options_fl);
		clearOptionsText = (TextView) findViewById(R.id.title_options_tv);
		// This user type gets no clear option.
		if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(currentActivity))) {
			clearOptionsContainer.setVisibility(View.GONE);
		}
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragment = new InExpenditureFragment();
		Bundle bundle = new Bundle();
		// The fragment gets the direction under "enterFrome", not the intent's "enteryFrom" key.
		bundle.putInt("enterFrome", enterFrom);
		fragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.callrecord_fragment, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_fragment_activity);
		Intent intent = getIntent();
		// This is read before initView and updateTitle, which both depend on it. It defaults to 1
		// when absent.
		enterFrom = intent.getIntExtra("enteryFrom", 1);
		initView();
		updateTitle();
		// Listeners come last because they attach to views bound in initView.
		setListeners();
	}

}
