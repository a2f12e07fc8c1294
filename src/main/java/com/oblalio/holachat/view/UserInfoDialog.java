package com.oblalio.holachat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ChatUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.userinfo.data.UserInfoParser;

/**
 * Full-width dialog anchored to the bottom that shows a user card. Its content is filled only by
 * setUserInfo.
 */
public class UserInfoDialog extends Dialog{
	
	private Activity activity;
	// 父窗口
	private View dialogContainer;
	// 卡片对象
	private View itemView; 
	// 头像
	private ImageView headImage;
	// 名称
	private TextView nameText;
	// 状态
	private TextView statusText;
	// 在线状态圆点
	private View onlineStatusCircle;
	// 在线状态
	private LinearLayout statusLayout;
	// 个性签名
	private TextView signatureText;
	// 消费
	private TextView consumptionText;
	// 财富
	private TextView wealthText;
	// 用户信息
	private UserInfoBean userInfo;
	public UserInfoDialog(Activity context, int type) {
		super(context, R.style.MyDialogStyleBottom);
		activity = context;
		// Views are created here, before setUserInfo can bind to them.
		initViews();
		// Window layout is set after setContentView: full width, height wrapping the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	private void closeDialog(){
		dismiss();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.userinfo_dialog, null);
		setContentView(view);
		dialogContainer = view.findViewById(R.id.user_info_dialog);
		itemView = view.findViewById(R.id.user_info_item_dialog);
		headImage = (ImageView)view.findViewById(R.id.user_info_head_img);
		nameText = (TextView)view.findViewById(R.id.user_info_name_tv);
		statusText = (TextView)view.findViewById(R.id.user_info_statue_tv);
		statusLayout = (LinearLayout)view.findViewById(R.id.user_info_statue_linear);
		onlineStatusCircle = view.findViewById(R.id.online_status_circle);
		signatureText = (TextView) view.findViewById(R.id.user_info_single_tv);
		LinearLayout consumptionLinea = (LinearLayout)view.findViewById(R.id.user_info_consumption_linar);
		consumptionText = (TextView)view.findViewById(R.id.user_info_consumption_tx);
		LinearLayout wealthLinear = (LinearLayout)view.findViewById(R.id.user_info_wealth_linar);
		wealthText = (TextView)view.findViewById(R.id.user_info_wealth_tv);
		dialogContainer.setOnClickListener(clickListener);
		// The card also gets the listener, but only the container id closes. A tap on the card is
		// therefore consumed and does not dismiss the dialog.
		itemView.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_info_dialog:
				closeDialog();
				break;
			}
		}
	};
	
	private void bindUserInfo(){
		// With a null userInfo the views keep their previous contents.
		if(userInfo!=null){
			nameText.setText(userInfo.getNickname());
			
			int onlineStatus = userInfo.getOnlineStatus();
			// A no-disturb flag of 1 replaces the reported online status with 3 before it is
			// displayed.
			if (userInfo.getNodisturbStatus() == 1) {
				onlineStatus = 3;
			} 
			UserInfoParser.setOnlineStatus(activity, statusLayout, statusText, 
					onlineStatusCircle, onlineStatus);
			
			signatureText.setText(userInfo.getSignature());
			// Consumption and wealth share the user_gold_tx format, which receives the formatted
			// amount as a string.
			String consumeStrings = activity.getResources().getString(R.string.user_gold_tx);
			consumeStrings = String.format(consumeStrings, "" + ChatUtils.formatRatio(userInfo.getConsume()));
			consumptionText.setText(consumeStrings);

			String wealthStrings = activity.getResources().getString(R.string.user_gold_tx);
			wealthStrings = String.format(wealthStrings, "" + ChatUtils.formatRatio(userInfo.getWealth()));
			wealthText.setText(wealthStrings);
			
			String headUrl=userInfo.getHeadSmallUrl();
			// Uses the image view's current size; before the first layout both width and height
			// are 0.
			headUrl = ImageUtils.buildResizedUrlWithMode(headUrl, headImage.getWidth(), headImage.getHeight(), 0);
			// Every load callback is empty, so the outcome of the load is not observed.
			ImageLoaderHelper.displayHeadIcon(headImage, headUrl, true, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					
				}
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
			});
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setUserInfo(UserInfoBean userInfo)
	{
		// Each call replaces the user and rebinds at once.
		this.userInfo = userInfo;
		bindUserInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes the dialog, then still passes the key to the default handling.
			closeDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

}
