package com.oblalio.holachat.pay;


import deviceinfo.util.DeviceUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.pay.bean.PayResultBean;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Navigator;

public class WithdrawalsPayActivity extends BaseActivity{
	private ImageButton backButton;
	private TextView titleText;
	private View titleOptionsLayout;
	private TextView titleOptionsText;
	private TextView moneyText;
	private EditText moneyEdit;
	private TextView payTimeTab;
	private View payTimeLine;
	private TextView holaTab;
	private View holaLine;
	private Button sureButton;
	private String moneyInput = "";
	String accountName = "";
	String account = "";
	private TextView accountText;
	private TextView accountNameText;
	private TextView accountPhoneText;
	private TextView managerAccountButton;
	private TextView companyText;
	private TextView desText;
	private PayResultBean withdrawalInfo;
	private String phoneNumber = "";
	private LoadingDialog loadingDialog;
	private int balance = 0;
	private int payType = 1;
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any connectivity change refetches the wallet info. Registering for this sticky
			// broadcast can also deliver it at once, so the info may load twice at startup.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				loadWithdrawalInfo();
			}else if("com.oblalio.holachatACCOUNT_SUCCESS_BROAD".equals(intent.getAction())){
				String name = intent.getStringExtra("name");
				String account = intent.getStringExtra("account");
				accountText.setText(account);
				accountNameText.setText(name);
				if(null != withdrawalInfo){
					withdrawalInfo.setPayUrl(name);
					withdrawalInfo.setOrderId(account);
				}
			}
		}
	};
	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		titleOptionsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayNavigator.openWithdrawalList(currentActivity);
			}
		});
		payTimeTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchPayType(1);
			}
		});
		holaTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchPayType(2);
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accountName = accountText.getText().toString();
				account = accountNameText.getText().toString();
				moneyInput = moneyEdit.getText().toString();
				// The account fields are passed in the order validateInput checks them, and that
				// method only requires both to be non-empty. With no network the tap does nothing
				// and shows no message.
				if(validateInput(moneyInput,account,accountName)){
					if(DeviceUtils.isNetworkConnected(currentActivity)){
						submitWithdrawal(moneyInput,payType);
					}
				}
			}
		});
		managerAccountButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone number is cached per user id. Without one, phone validation opens
				// first. Account management opens only after the wallet info has arrived.
				phoneNumber = FileStore.readCache("mobile_number_key"+ UserInfoBean.getHolaUserId(getApplicationContext()));
				if(TextUtils.isEmpty(phoneNumber)){
					Navigator.openPhoneValidate(currentActivity, phoneNumber, false, 1);
				}else{
					if(null != withdrawalInfo){
						PayNavigator.openWithdrawalAccount(currentActivity,withdrawalInfo.getPayUrl(),withdrawalInfo.getOrderId());
					}
				}
			}
		});
		accountPhoneText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(phoneNumber)){
					Navigator.openPhoneValidate(currentActivity, phoneNumber, false, 1);
				}
			}
		});
	}
	TextWatcher moneyWatcher =new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			updateSureButton();
		}
	};
	/**
	 * This only changes the button background. The button stays clickable, and validateInput
	 * rejects empty input.
	 */
	private void updateSureButton(){
		String input = moneyEdit.getText().toString();
		if((""+input).length() > 0){
			sureButton.setBackgroundResource(R.drawable.drawal_pay_btn_bg);
		} else {
			sureButton.setBackgroundResource(R.drawable.drawal_pay_btn_nomal_bg);
		}
	}
	/**
	 * Only 1 and 2 change the tab styling. payType takes any index and is sent as-is to
	 * sendReward.
	 */
	private void switchPayType(int index){
		if(index == 1){
			payTimeTab.setTextColor(getResources().getColor(R.color.color_ff642f));
			payTimeLine.setVisibility(View.VISIBLE);
			holaTab.setTextColor(getResources().getColor(R.color.color_a3a3a3));
			holaLine.setVisibility(View.INVISIBLE);
			companyText.setText(R.string.withdrawal_pay_tv);
		} else if (index == 2){
			payTimeTab.setTextColor(getResources().getColor(R.color.color_a3a3a3));
			payTimeLine.setVisibility(View.INVISIBLE);
			holaTab.setTextColor(getResources().getColor(R.color.color_ff642f));
			holaLine.setVisibility(View.VISIBLE);
			companyText.setText(R.string.withdrawal_hola_tv);
		}
		payType = index;
	}
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		titleOptionsLayout = findViewById(R.id.title_options_fl);
		titleOptionsText = (TextView) findViewById(R.id.title_options_tv);
		moneyText = (TextView) findViewById(R.id.withdrawals_money_tv);
		moneyEdit = (EditText) findViewById(R.id.withdrawals_money_edit);
		payTimeTab = (TextView) findViewById(R.id.withdrawal_pay_time_tv);
		payTimeLine = findViewById(R.id.withdrawal_pay_time_line);
		holaTab = (TextView) findViewById(R.id.withdrawal_pay_hola_tv);
		holaLine = findViewById(R.id.withdrawal_pay_hola_line);
		ImageView holaImage = (ImageView) findViewById(R.id.drawal_pay_hola_img);
		sureButton = (Button) findViewById(R.id.drawal_sure_btn);
		accountText = (TextView) findViewById(R.id.pay_account_tv);
		accountNameText = (TextView) findViewById(R.id.pay_account_name_tv);
		accountPhoneText = (TextView) findViewById(R.id.pay_account_phone_tv);
		managerAccountButton = (TextView) findViewById(R.id.pay_manager_account_btn);
		companyText = (TextView) findViewById(R.id.withdrawal_company_tv);
		desText = (TextView) findViewById(R.id.pay_des_tv);
		
		backButton.setImageResource(R.drawable.camgirl_back_icon);
        titleText.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
		findViewById(R.id.user_infos_relat).setBackgroundResource(R.color.transparent);
		findViewById(R.id.group_title_bar_relat).setBackgroundResource(R.color.transparent);
	}
	private void loadWithdrawalInfo() {
		PayApi.getWalletInfo(currentActivity.getApplicationContext(), new Callback() {
			
			@Override
			public void onSuccess(Object o) {
				withdrawalInfo = (PayResultBean) o;
				showWithdrawalInfo();
			}
			
			@Override
			public void onFailure(Object o) {
				ToastUtils.showToastMessage(getApplicationContext(),
						getResources().getString(R.string.loading_data_fail));
			}
		});
	}
	private void dismissLoading(){
		if(null != loadingDialog){
			loadingDialog.dismissDialog();
		}
	}
	private void showWithdrawalInfo() {
		phoneNumber = FileStore.readCache("mobile_number_key"+ UserInfoBean.getHolaUserId(getApplicationContext()));
		if(null != withdrawalInfo){
			// The bean's code field carries the balance, and orderId, payUrl and signature fill
			// the account and description texts.
			balance = withdrawalInfo.getCode();
			moneyText.setText(""+withdrawalInfo.getCode());
			accountText.setText(""+withdrawalInfo.getOrderId());
			accountNameText.setText(""+withdrawalInfo.getPayUrl());
			desText.setText(""+withdrawalInfo.getSignature());
			// When nothing is cached, tradeNo supplies the phone number. It is written back under
			// the same per-user key, so the next read finds it.
			if(TextUtils.isEmpty(phoneNumber)){
				phoneNumber = withdrawalInfo.getTradeNo();
				FileStore.writeCacheFile(getApplicationContext(), "mobile_number_key"+ UserInfoBean.getHolaUserId(getApplicationContext()), phoneNumber);
			}
			if(TextUtils.isEmpty(phoneNumber)){
				accountPhoneText.setTextColor(getResources().getColor(R.color.color_e3e3e3));
			}else{
				accountPhoneText.setTextColor(getResources().getColor(R.color.color_333333));
				accountPhoneText.setText(phoneNumber);
			}
		}
	}
	private void showLoading(){
		// A new dialog is created for each submit. dismissLoading acts on the latest one and skips
		// it when none was shown.
		loadingDialog = new LoadingDialog(currentActivity, false);
		loadingDialog.show(currentActivity.getResources().getString(R.string.commit_loading));
	}
	private void submitWithdrawal(String amount,int payType) {
		showLoading();
		PayApi.sendReward(currentActivity,amount,payType , new Callback() {
			
			@Override
			public void onSuccess(Object o) {
				dismissLoading();
				// A successful withdrawal returns the new balance as an Integer. It replaces the
				// cached balance, so later validation checks against it.
				balance = (Integer) o;
				withdrawalInfo.setCode(balance);
				moneyText.setText(""+balance);
				// Clearing the field fires moneyWatcher, which switches the button back to its
				// normal background.
				moneyEdit.setText("");
				ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7, getResources().getString(R.string.withdrawals_money_success));
			}
			
			@Override
			public void onFailure(Object o) {
				dismissLoading();
				if(o instanceof TagItem){
					TagItem tag = (TagItem) o;
					String error =tag.getDescription();
					// This description code is swallowed. Every other TagItem failure shows its id
					// as the toast text.
					if("1011.7".equals(error)){
						// this error code is not shown to the user
					}else{
						ToastUtils.showToastMessage(currentActivity.getApplicationContext(), tag.getId());
					}
				}else{
					// Failure payloads that are not TagItem are treated as a String, and an empty
					// one falls back to the generic failure text.
					String err = (String) o;
					if (TextUtils.isEmpty(err)) {
						err = getResources().getString(R.string.withdrawals_money_fail);
					}
					ToastUtils.showToastMessage(currentActivity.getApplicationContext(), err);
				}
			}
		});
		
	}
	private void initData() {
		titleText.setText(R.string.withdrawals_title);
		titleOptionsText.setTextColor(getResources().getColor(R.color.white));
		titleOptionsText.setText(R.string.withdrawal_pay_detailed);
		sureButton.setText(R.string.withdrawals_title);
		sureButton.setTextColor(getResources().getColor(R.color.white));
		moneyEdit.addTextChangedListener(moneyWatcher);
		// For this user type only pay type 1 can be picked, because the second tab is hidden.
		if(UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(currentActivity))){
			holaTab.setVisibility(View.GONE);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.oblalio.holachatACCOUNT_SUCCESS_BROAD");
		// RECEIVER_NOT_EXPORTED exists only from API 33. It keeps other apps from sending the
		// account broadcast, while system connectivity broadcasts still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(connectivityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}
	
	public boolean validateInput(String money, String name, String account) {
		if(TextUtils.isEmpty(money)){
			ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7, getResources().getString(R.string.withdrawals_money_edit_empty));
			return false;
		}
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(account)){
			ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7, getResources().getString(R.string.withdrawals_name_edit_empty));
			return false;
		}
		if(null != money && !TextUtils.isEmpty(money)){
			int moneyNum = Integer.parseInt(money);
			if(moneyNum == 0){
				ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7, getResources().getString(R.string.withdrawals_money_edit_size));
				return false;
			}
			// balance is 0 until the wallet info has loaded, so any positive amount is rejected
			// before then. For example, balance 50 and input 60 fails here, while input 50 passes.
			if(moneyNum > balance){
				ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7, getResources().getString(R.string.withdrawals_money_edit_greate));
				return false;
			}
		}
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawalspay_activity);
		// Views must be bound before initData and bindListeners use them, and the first load runs
		// last so its callback finds them set.
		initViews();
		initData();
		bindListeners();
		loadWithdrawalInfo();
	}
	@Override
	protected void onDestroy() {
		// This pairs with the registration in initData, which runs once per onCreate.
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}
	
}
