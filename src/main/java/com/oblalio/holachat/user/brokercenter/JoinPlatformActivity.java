package com.oblalio.holachat.user.brokercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.callback.Task;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.user.api.BrokerJsonParser;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.BeComeInfo;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import deviceinfo.util.DeviceUtils;

/**
 *  加入平台界面
 */

public class JoinPlatformActivity extends BaseActivity {
	
	/**
	 * Entry screen that binds the user to a broker by code and name.
	 */
	private ImageButton backButton;
	private TextView titleText;
	private FrameLayout titleOptionsFrame;
	private EditText codeEdit;
	private View codeLine;
	private EditText nameEdit;
	private View nameLine;
	private TextView errorText;
	private Button submitButton;
	
	/**
	 * Reset only on failure. On success the activity finishes, so the flag never needs clearing.
	 */
	private boolean submitting = false;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinplatform);
		
		bindViews();
		
		initData();
		
		bindClicks();
	}
	
	
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		
		findViewById(R.id.user_infos_relat);
		
		titleOptionsFrame = ((FrameLayout) findViewById(R.id.title_options_fl));
		titleOptionsFrame.setVisibility(View.GONE);
		
		codeEdit = (EditText) findViewById(R.id.join_platform_code_edt);
		codeLine = findViewById(R.id.join_platform_code_line);
		nameEdit = (EditText) findViewById(R.id.join_platform_name_edt);
		nameLine = findViewById(R.id.join_platform_name_line);
		errorText = (TextView) findViewById(R.id.join_platform_errorshow_tv);
		submitButton = (Button) findViewById(R.id.join_platform_sure_btn);
	}
	

	private void initData(){
		titleText.setText(R.string.join_platform_title_tv);
		
		codeEdit.addTextChangedListener(inputWatcher);
		nameEdit.addTextChangedListener(inputWatcher);
		
	}
	
	
	private void bindClicks() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String code = codeEdit.getText().toString();
				String name = nameEdit.getText().toString();
				
				// Blocks submission when either field is empty; both fields are required to
				// submit.
				if(TextUtils.isEmpty(code) || TextUtils.isEmpty(name)){
					ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.please_complete_show));
					
				} else {
					non_submitting();
				}
			}
		});
		
	}

	TextWatcher inputWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			updateSubmitButton();
		}
	};
	
	/**
	 * Only swaps the background to signal that both fields are filled. The button stays clickable
	 * either way.
	 */
	private void updateSubmitButton(){
		String code = codeEdit.getText().toString();
		String name = nameEdit.getText().toString();
		
		boolean enable = (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name));
		
		if(enable){
			submitButton.setBackgroundResource(R.drawable.pay_details_btn_bg);
		} else {
			submitButton.setBackgroundResource(R.drawable.shape_corners_ccccc);
		}
	}

	private void non_submitting(){
		// Checked before the submitting flag, so an offline tap shows no loading dialog and leaves
		// the flag untouched.
		if(!DeviceUtils.isNetworkConnected(currentActivity)){
			ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.comm_error_no_network));
			return;
		}
		if(!submitting){
			submitting = true;
			showLoading();
			String code = codeEdit.getText().toString();
			String name = nameEdit.getText().toString();
			// bindBroker takes the name before the code.
			UserApi.bindBroker(WemeApplication.appContext, name, code, new Callback() {
				
				@Override
				public void onSuccess(Object object) {
					
					hideLoadingDelayed();
					
					BeComeInfo info = (BeComeInfo) object;
					BrokerJsonParser.openByStatus(currentActivity, info);
					// The next screen is opened before this one finishes.
					dismissLoading();
					currentActivity.finish();
				}
				
				@Override
				public void onFailure(Object fail) {
					
					hideLoadingDelayed();
					
					// Description "2201.3" marks the code field and "2201.4" the name field. The
					// message text is carried in getId and is also shown as a toast. Other failure
					// objects get the generic time-out message.
					if(fail != null && fail instanceof TagItem){
						TagItem error = (TagItem) fail;
						if("2201.3".equals(error.getDescription())){
							showError(1, error.getId());
						} else if("2201.4".equals(error.getDescription())){
							showError(2, error.getId());
						}
						showToast(error.getId());
						
					} else {
						showToast(getResources().getString(R.string.comm_error_time_out));
					}
					
					submitting = false;
				}
			});
		}
	}
	
	/**
	 * 1 highlights the code line, 2 the name line, and any other value resets both to the neutral
	 * colour. The message is set in every case.
	 */
	private void showError(int errorCode, String message){
		if(errorCode == 1){
			codeLine.setBackgroundResource(R.color.color_ff3e3e);
			
		} else {
			codeLine.setBackgroundResource(R.color.color_f5f5f5);
		}
		if(errorCode == 2){
			nameLine.setBackgroundResource(R.color.color_ff3e3e);
			
		} else {
			nameLine.setBackgroundResource(R.color.color_f5f5f5);
		}
		errorText.setText(""+message);
	}

	private void dismissLoading() {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismissDialog();
		}
	}
	
	/**
	 * Dismissal runs through runAfterMinDelay with the current time and 1000 ms, rather than
	 * dismissing directly.
	 */
	private void hideLoadingDelayed() {
		ListViewUtils.runAfterMinDelay(System.currentTimeMillis(),
        		1000L, new Task() {
    		
            @Override
            public void execute() {
                dismissLoading();
            }
        });
	}
	
	private void showLoading() {
		
		this.loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(getResources().getString(R.string.commit_loading));
	}
	
}
