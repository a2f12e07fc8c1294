package com.oblalio.holachat.user.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.view.IdentityResultDialog;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.TitleBarHolder;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.user.api.UserApi;

public class IdentityAuthActivity extends BaseActivity implements
		View.OnClickListener {

	
	private TitleBarHolder userInfoView;
	
	private EditText nameEditText;

	private EditText cardEditText;
	
	private Button submitButton;
	
	private TextView nameTextView;
	
	private TextView cardTextView;
	
	private TextView successTextView;
	
	private TextView descriptionTextView;
	
	private String inputName = "";
	
	private String inputCardId = "";
	
	private String authName;
	
	private String authCardId;

	private void showAuthResultDialog(String result){
		IdentityResultDialog dialog= new IdentityResultDialog(currentActivity, inputName, inputCardId, result, new IdentityResultDialog.OnChoiceListener() {
			
			@Override
			public void onChoice(String identity) {
				// result is "name,cardId"
				String[] temps = identity.split(",");
				// With fewer than two comma-separated parts, the previous authName and authCardId
				// are kept; parts after the second are ignored.
				if(temps.length >=2){
					authName = temps[0];
					authCardId = temps[1];
				}
			}
			
			@Override
			public void onCancel() {
			}
		});
		dialog.setCancelText(getString(R.string.set_btn_cancelbtn_text));
		dialog.setOkText(getString(R.string.sure_btn));
		dialog.show();
	}
	
	private void showConfirmDialog(){
		TipsDialog dialog = new TipsDialog(currentActivity, getResources().getString(R.string.tips_txt),
				getResources().getString(R.string.identity_dialog_content), new TipsDialog.TipsActionListener() {
				
				@Override
				public void onOK() {
					submitAuth();
				}
				
				@Override
				public void onCancel() {
				}
					
			});
			dialog.getCancelButton().setTextSize(16);
			dialog.getCancelButton().setTextColor(getResources().getColor(R.color.color_333333));
			dialog.getOkButton().setTextSize(16);
			dialog.getOkButton().setTextColor(getResources().getColor(R.color.color_333333));
			dialog.setMessageGravity(Gravity.CENTER);
			// Outside taps cannot dismiss the dialog, so the user must pick OK or cancel.
			dialog.setCanceledOnTouchOutside(false);
			if(!dialog.isShowing()){
				dialog.show();
			}
			
	}
	
	private void initData() {
		userInfoView.getTitleView().setText(R.string.setting_total_auth_tv);
		userInfoView.getOptionsFrame().setVisibility(View.GONE);
		userInfoView.getBackButton().setOnClickListener(this);
		
		
		// Both stored values are keyed by the current user id, and both must be non-empty to show
		// the verified, read-only state; otherwise the form stays editable.
		String cardId = FileStore.readCache("com.oblalio.holachat_idcard"+UserInfoBean.getHolaUserId(currentActivity));
		String name = FileStore.readCache("com.oblalio.holachat_IDENTITIY_NAME"+UserInfoBean.getHolaUserId(currentActivity));
		if(!TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(name)){
			nameTextView.setVisibility(View.VISIBLE);
			nameEditText.setVisibility(View.GONE);
			cardTextView.setVisibility(View.VISIBLE);
			cardEditText.setVisibility(View.GONE);
			nameTextView.setText(name);
			cardTextView.setText(cardId);
			submitButton.setVisibility(View.GONE);
			successTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setVisibility(View.GONE);
		}else{
			// The submit listener is attached only when no stored identity exists, so a verified
			// user can never resubmit from this screen.
			submitButton.setOnClickListener(this);
		}
	}
	
	private void handleAuthError(Object error){
		// Only a TagItem carries a server message; anything else, including null, falls back to
		// the generic server error text.
		if(error!=null && error instanceof TagItem){
			TagItem errorBean = (TagItem)error;
			showToast(errorBean.getDescription());
		}else{
			ToastUtils.showToastText(getApplicationContext(), getResources().getString(R.string.comm_error_server));
		}
	}
	
	private void submitAuth(){
		UserApi.submitIdentityAuth(WemeApplication.appContext, inputName, 
				inputCardId, 258, 62,new Callback() {

					@Override
					public void onFailure(Object result) {
						handleAuthError(result);
					}

					@Override
					public void onSuccess(Object result) {
						// The success payload is expected to be a String; any other type throws
						// ClassCastException here.
						String resultData = (String)result;
						showAuthResultDialog(resultData);
					}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.becamgirl_sure_btn:
			// These fields are read later by submitAuth and the result dialog, so they must be set
			// before showConfirmDialog. Input is not trimmed, so whitespace alone passes the
			// emptiness check.
			inputName = nameEditText.getText().toString();
			if(TextUtils.isEmpty(inputName)){
				showToast(getResources().getString(R.string.identity_name));
				return;
			}
			
			inputCardId = cardEditText.getText().toString();
			if(TextUtils.isEmpty(inputCardId)){
				showToast(getResources().getString(R.string.identity_cardid));
				return;
			}
			
			showConfirmDialog();
			
			break;
		case R.id.title_back_iv:
			finish();
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identityauth_activity);
		userInfoView = new TitleBarHolder(
				findViewById(R.id.user_infos_relat));
		
		nameEditText = (EditText) findViewById(R.id.identity_auth_name_edt);
		cardEditText = (EditText) findViewById(R.id.identity_auth_card_edt);
		submitButton = (Button) findViewById(R.id.becamgirl_sure_btn);
		
		nameTextView = (TextView) findViewById(R.id.identity_auth_name_tv);
		cardTextView = (TextView) findViewById(R.id.identity_auth_card_tv);
		successTextView = (TextView) findViewById(R.id.identityauth_success_tv);
		descriptionTextView = (TextView) findViewById(R.id.identityauth_des_tv);
		
		// Must run after every view above is bound, since initData dereferences them all.
		initData();
	}

}
