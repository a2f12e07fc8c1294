package com.oblalio.holachat.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;

/**
 * Prompt dialog with an optional title and message and buttons chosen by buttonMode. The listener
 * is called after the dialog is dismissed.
 */
public class TipsDialog extends Dialog {
	
	private Context context;	
	private TipsActionListener actionListener;
	private Button cancelButton;
	private Button okButton;
	private Button singleButton;
	private int buttonMode = 2;	// 2为两个按钮模式，1为单确定按钮模式，3为底部单按钮模式
	private TextView messageText;
	private TextView titleText;
	private CharSequence title;
	private CharSequence message;
	private View button_nomal_divide;
	private LinearLayout button_nomal_lienr;
	private LinearLayout button_single_linear;
	
	@SuppressLint("InflateParams") 
	public TipsDialog(Context context, CharSequence title, CharSequence message, TipsActionListener listener) {
		// Defaults to the two-button mode.
		this(context, title, message, 2, listener);
	}
	

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				// A failed dismiss is only printed, and the listener is still called.
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (v.getId()) {
			case R.id.common_dialog_cancel:
				if ( actionListener != null )
					actionListener.onCancel();
				break;
			case R.id.common_dialog_ok:
				if ( actionListener != null )
					actionListener.onOK();
				break;
			case R.id.weme_tips_bottom_sigle_btn:
				// The bottom single button reports onOK, the same as the ok button.
				if (actionListener != null)
					actionListener.onOK();
				break;
			}
		}
	};
	
	private void bindClickListeners()
	{		
		cancelButton.setOnClickListener( clickListener );
		okButton.setOnClickListener( clickListener );
		singleButton.setOnClickListener(clickListener);
	}
	private void initViews() {
		titleText = (TextView)findViewById(R.id.msg_tv);
		messageText = (TextView) findViewById(R.id.msg_tv2);
		cancelButton = (Button) findViewById(R.id.common_dialog_cancel);
		okButton = (Button) findViewById(R.id.common_dialog_ok);
		button_nomal_divide = findViewById(R.id.weme_tips_bottom_line);
		button_nomal_lienr = (LinearLayout)findViewById(R.id.weme_titps_bottom_nomal_lienr);
		button_single_linear = (LinearLayout)findViewById(R.id.weme_tips_bottom_sigle_linear);
		singleButton = (Button)findViewById(R.id.weme_tips_bottom_sigle_btn);
		TextView showTextView = (TextView)findViewById(R.id.msg_show_tv);
	}
	
	
	private void initLayout() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.weme_tips_dialog, null);
		setContentView(v);
		initViews();
		bindClickListeners();
		updateViews();
	}
	
	private void updateViews() {
		// A null or empty title or message hides its view.
		titleText.setText(TextUtils.isEmpty(title)?"":title);
		messageText.setText(TextUtils.isEmpty(message)?"":message);
		titleText.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
		messageText.setVisibility(TextUtils.isEmpty(message)?View.GONE:View.VISIBLE);
		// Any mode other than 1 or 3 keeps the two-button layout.
		if(buttonMode == 1) {
			cancelButton.setVisibility(View.GONE);
			// Mode 1 keeps only the ok button and gives it the single-button background.
			okButton.setBackgroundResource(R.drawable.shape_dialog_single_ok_bg);
		}else if(buttonMode == 3){
			button_nomal_divide.setVisibility(View.GONE);
			button_nomal_lienr.setVisibility(View.GONE);
			button_single_linear.setVisibility(View.VISIBLE);
		}
		// Touching outside does not close the dialog; the back key can, without calling the
		// listener.
		setCanceledOnTouchOutside(false);
	}
	
	public TextView getMessageText()
	{
		return messageText;
	}
	
	public Button getOkButton()
	{
		return okButton;
	}
	
	public Button getCancelButton()
	{
		return cancelButton;
	}
	
	public TextView getTitleText()
	{
		return titleText;
	}
	
	public void setCancelTextColor(int color)
	{
		cancelButton.setTextColor(color);
	}
	
	public void setCancelText(String text)
	{
		if(!TextUtils.isEmpty(text))
			cancelButton.setText(text);
	}
	
	public void setOkTextColor(int color)
	{
		okButton.setTextColor(color);
	}
	
	public void setOkText(String text)
	{
		// Null or empty text keeps the current label.
		if(!TextUtils.isEmpty(text))
			okButton.setText(text);
	}
	
	public void setMessageGravity(int gravity)
	{
		messageText.setGravity(gravity);
	}
	
	/** 点击取消或确定后的监听器 */
	public interface TipsActionListener {
		public void onCancel();
		public void onOK();
	}
	
	public TipsDialog(Context context, CharSequence title, CharSequence message, int buttonMode, TipsActionListener listener) {
		super(context, R.style.NoBgDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.actionListener = listener;
		this.title = title;
		this.message = message;
		this.buttonMode = buttonMode;
		// Fields are set before initLayout because updateViews reads them. Setters work only after
		// construction, once the views exist.
		initLayout();
	}

}
