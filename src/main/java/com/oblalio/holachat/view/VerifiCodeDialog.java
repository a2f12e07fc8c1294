package com.oblalio.holachat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.AccountApi;
import com.oblalio.holachat.comm.callback.Callback;

/**
 * Captcha dialog that shows the image from captchaData and submits the typed code. onOK fires only
 * after the server accepts it; onCancel fires only from the cancel button.
 */
public class VerifiCodeDialog extends Dialog {

	private ImageView codeImage;	// 验证码
	private ImageView clearButton;  //清除
	private EditText codeInput;	// 验证码输入框
	private Button cancelButton;
	private Button okButton;
	private CodeResultListener resultListener;
	private Context context;
	
	// 用于换取验证码与验证的信息
	private int bizType;
	private String bizId;
	private String captchaData;
	
	public VerifiCodeDialog(Context context, String bizId, String captchaData, int bizType, CodeResultListener listener) {
		super(context, R.style.NoBgDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.resultListener = listener;
		this.captchaData = captchaData;
		this.bizId = bizId;
		this.bizType = bizType;
		// The first image is shown during construction, so captchaData must already be in the
		// expected form.
		initLayout();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_dialog_cancel:
				try {
					// A failed dismiss is only printed, and the listener is still notified.
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(resultListener != null)
					resultListener.onCancel();
				break;
			case R.id.common_dialog_ok:
				submitCode();
				break;
			}
		}
	};

	
	private void bindListeners()
	{
		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		
		codeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshCode();
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				codeInput.setText("");
			}
		});
		
		codeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				}else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
	}
	private void refreshCode() {
		// On success the new data replaces captchaData and is redrawn; on failure the old image
		// stays.
		AccountApi.requestImageCode(context, bizId, 258, 62, bizType, new Callback() {
			@Override
			public void onSuccess(Object data) {
				captchaData = (String) data;
				showCaptchaImage();
			}
			@Override
			public void onFailure(Object data) {
			}
		});
	}
	private void initViews() {
		cancelButton = (Button) findViewById(R.id.common_dialog_cancel);
		okButton = (Button) findViewById(R.id.common_dialog_ok);
		codeImage = (ImageView) findViewById(R.id.verifi_code_imageV);
		codeInput = (EditText) findViewById(R.id.verifi_code_editText);
		clearButton = (ImageView) findViewById(R.id.verifi_code_clear_btn);
	}
	private void initLayout() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.verifi_code_layout, null);
		setContentView(v);
		initViews();
		bindListeners();
		
		setupViews();
	}

	private void setupViews() {
		clearButton.setVisibility(View.GONE);
		// Touching outside does not close the dialog. The back key still can, and it calls no
		// resultListener method.
		setCanceledOnTouchOutside(false);
		showCaptchaImage();
	}
	private void showCaptchaImage() {
		// Expects a comma-separated string whose second part is Base64 image data. Without a
		// comma, [1] throws ArrayIndexOutOfBoundsException.
		byte[] imgArr = Base64.decode(captchaData.split(",")[1], Base64.DEFAULT);
		// decodeByteArray returns null for bytes it cannot decode, which clears the image.
		Bitmap bitmap = BitmapFactory.decodeByteArray(imgArr, 0, imgArr.length);
		codeImage.setImageBitmap(bitmap);
	}
	private void submitCode() {
		// The input is trimmed, and an empty code is still submitted.
		String captChar = codeInput.getText().toString().trim();
		AccountApi.submitImageCode(context, bizId, captChar, bizType, new Callback() {
			@Override
			public void onSuccess(Object data) {
				
				try {
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(resultListener != null)
					resultListener.onOK();
			}
			@Override
			public void onFailure(Object data) {
				if (data != null && data instanceof String){
					String errorCode = (String) data;
					// Only this error code shows a toast and loads a new image; other failures
					// leave the dialog unchanged.
					if ("946.4".equals(errorCode)) {
						ToastUtils.showToastMessage(context, "验证码错误");
						refreshCode();
					}
				}
			}
		});
	}
	
	/** 取消或验证成功后的监听器 */
	public interface CodeResultListener {
		public void onCancel();
		public void onOK();
	}
	
	public void setCancelText(String text)
	{
		// Null or empty text keeps the label from the layout.
		if(!TextUtils.isEmpty(text))
			cancelButton.setText(text);
	}
	
	public void setOkText(String text)
	{
		if(!TextUtils.isEmpty(text))
			okButton.setText(text);
	}

}
