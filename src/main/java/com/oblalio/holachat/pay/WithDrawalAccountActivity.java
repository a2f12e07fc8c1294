package com.oblalio.holachat.pay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.pay.billing.BroadcastSender;
import com.oblalio.holachat.pay.billing.PayApi;

/********************************************
 * 类功能说明:  提现账户设置页面
 ********************************************/
public class WithDrawalAccountActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView titleView;
	private View optionsView;
	private String accountName = "";
	private String account = "";
	private EditText nameEdit;
	private EditText accountEdit;
	private Button submitButton;
	
	/**
	 * Shared by both fields; after any edit to either one, the submit button's background is
	 * recomputed.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitButton();
		}
	};
	
	private void bindListeners() {
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		nameEdit.addTextChangedListener(textWatcher);
		
		accountEdit.addTextChangedListener(textWatcher);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Stored in fields so the success callback broadcasts exactly the values that were
				// submitted.
				accountName = nameEdit.getText().toString();
				account = accountEdit.getText().toString();
				
				// Only the background reflects empty fields; the button stays clickable. A tap
				// with either field empty does nothing here.
				if(TextUtils.isEmpty(account) || TextUtils.isEmpty(accountName)) {
					return;
				}
				
				submitWithdrawal();
			}
		});
	}
	
	private void updateSubmitButton() {
		
		String nameInput = "" + nameEdit.getText().toString();
		String accountInput = "" + accountEdit.getText().toString();
		
		// Either field empty gives the normal background; only both filled gives the active one.
		if(TextUtils.isEmpty(nameInput) || TextUtils.isEmpty(accountInput)) {
			submitButton.setBackgroundResource(R.drawable.drawal_pay_btn_nomal_bg);
		} else {
			submitButton.setBackgroundResource(R.drawable.drawal_pay_btn_bg);
		}
	}
	
	private void submitWithdrawal() {
		
		PayApi.submitAccountInfo(getApplicationContext(), accountName, account, new Callback() {
			
			@Override
			public void onSuccess(Object json) {
								
				// The broadcast goes out before finish, so receivers get the new account even
				// though this page closes.
				BroadcastSender.sendAccountSuccess(getApplicationContext(), accountName, account);
				finish();
			}
			
			@Override
			public void onFailure(Object json) {
				
			}
		});
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		optionsView = findViewById(R.id.title_options_fl);
		TextView optionTextView = (TextView) findViewById(R.id.title_options_tv);
		optionsView.setVisibility(View.GONE);
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
		findViewById(R.id.user_infos_relat).setBackgroundResource(R.color.transparent);
		findViewById(R.id.group_title_bar_relat).setBackgroundResource(R.color.transparent);
		
		nameEdit = (EditText) findViewById(R.id.drwal_account_name_tv);
		accountEdit = (EditText) findViewById(R.id.drwal_account_tv);
		submitButton = (Button) findViewById(R.id.drawal_sure_btn);
		
	}
	
	private void initData() {
		titleView.setText(R.string.withdrawal_account_title);
		submitButton.setText(R.string.sure_btn);
		backButton.setImageResource(R.drawable.camgirl_back_icon);
		titleView.setTextColor(getResources().getColor(R.color.white));
		
		String name = getIntent().getStringExtra("name");
		// This local shadows the field; the field stays "" until the first submit.
		String account = getIntent().getStringExtra("account");
		
		if(!TextUtils.isEmpty(name)) {
			nameEdit.setText(name);
		}
		
		if(!TextUtils.isEmpty(account)) {
			accountEdit.setText(account);
			// Puts the caret after the prefilled account so typing continues at the end.
			accountEdit.setSelection(account.length());
		}
		
		submitButton.setTextColor(getResources().getColor(R.color.white));
		
		// Called directly because the watcher is attached only later in bindListeners, so the
		// prefilled text set above does not trigger it.
		updateSubmitButton();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawal_account_activity);
		initViews();
		initData();
		// Runs last: the views must exist and the initial text must already be set before the
		// watchers are attached.
		bindListeners();
	}

}
