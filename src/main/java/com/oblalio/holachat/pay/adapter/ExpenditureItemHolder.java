package com.oblalio.holachat.pay.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.pay.bean.ExpenditureItemBean;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.video.call.VideoCallUtils;
import com.oblalio.holachat.view.UserInfoDialog;

import app.api.ChatUtils;
import app.api.Navigator;

/**
 * Binds one expenditure row. viewType 1 and 2 choose styling, text and click behaviour. Other
 * values leave the views as inflated, apart from the time line.
 */
public class ExpenditureItemHolder {
	/**
	 * 上下文
	 */
	private Activity activity;
	/**
	 * 展示类型
	 */
	private int viewType;
	
	/**
	 * 充值记录
	 */
	private ExpenditureItemBean payItem;
	/**
	 * 根布局
	 */
	private View itemLayout;
	/**
	 * 头像
	 */
	private ImageView headImage;
	/**
	 * 昵称标题布局
	 */
	private LinearLayout nameTitleLayout;
	/**
	 * 昵称标题
	 */
	private TextView nameTitle;
	/**
	 * 记录描述
	 */
	private TextView nameText;
	/**
	 * 通话时长
	 */
	private TextView callTimeText;
	
	/**
	 * 记录时间
	 */
	private TextView recordTimeText;
	/**
	 * 通话状态
	 */
	private TextView callTypeText;
	
	/**
	 * 礼物
	 */
	private String giftLabel = "";
	/**
	 * 通话时长
	 */
	private String callTimeLabel = "";
	/**
	 * 通话形式
	 */
	private String callFormLabel = "";
	
	private String otherLabel = "";
	
	/**
	 * 通话形式
	 */
	private String callFormLabel2 = "";
	/**
	 * 发送聊天消息
	 */
	private String sendChatLabel = "";
	
	/**
	 * 发送聊天消息--形式
	 */
	private String sendChatFormLabel = "";
	/**
	 * actAs
	 */
	private String actAsLabel = "";
	/**
	 * 货币单位
	 */
	private String companyLabel = "";
	/**
	 * 送给你的礼物
	 */
	private String giftForYouLabel = "";
	
	private String endLabel;
	
	private String videoLabel = "";
	
	private String chatLabel = "";
	
	/**
	 * Views are looked up and labels resolved once per holder, which stays attached to its
	 * recycled row for its whole life.
	 */
	public ExpenditureItemHolder(Activity activity,int viewType,View view){
		this.activity = activity;
		this.viewType = viewType;
		bindViews(view);
		
		giftLabel = DensityUtil.getString(R.string.inexpenditure_gift);
		callTimeLabel = DensityUtil.getString(R.string.inexpenditure_call_time);
		callFormLabel = DensityUtil.getString(R.string.inexpenditure_call_form);
		callFormLabel2 = DensityUtil.getString(R.string.inexpenditure_call_form);
		
		sendChatLabel = DensityUtil.getString(R.string.inexpenditure_send_chat);
		sendChatFormLabel = DensityUtil.getString(R.string.inexpenditure_send_chat_form); 
		
		actAsLabel = DensityUtil.getString(R.string.inexenditure_actas);
		companyLabel = DensityUtil.getString(R.string.inexpenditure_compay);
		giftForYouLabel = DensityUtil.getString(R.string.inexpenditure_giftforyou);
		endLabel = DensityUtil.getString(R.string.inexenditure_end);
		videoLabel = DensityUtil.getString(R.string.inexenditure_video);
		chatLabel = DensityUtil.getString(R.string.inexenditure_chat);
	}
	/**
	 * Runs at the end of bind, after payItem is stored. The listeners read payItem when clicked,
	 * so they always act on the record most recently bound to this row.
	 */
	private void bindClickListeners() {
		if(viewType==1){ //设置详情界面点击
			// Only detail types 4, 5, 7, 8, 9, 10 and 11 open the order detail screen and get the
			// pressable background.
			if(payItem.getDetail().getType()==5||payItem.getDetail().getType()==4||payItem.getDetail().getType()==7||payItem.getDetail().getType()==8||payItem.getDetail().getType()==9||
					payItem.getDetail().getType()==10||payItem.getDetail().getType()==11){
				itemLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//订单详情
						PayNavigator.openPayDetail(activity, payItem.getDetail().getOrderId(), 1,null);
					}
				});
				itemLayout.setBackgroundResource(R.drawable.user_info_item_selector_bg);
			}else{
				itemLayout.setOnClickListener(null);
				itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
			}
			if(payItem.getDetail().getType()==1  || payItem.getDetail().getType()==3){
				//头像点击
				headImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						UserInfoDialog infoDialog = new UserInfoDialog(activity,1);
						infoDialog.setUserInfo(payItem.getUserInfo());
						infoDialog.show();
					}
				});
			}else{
				headImage.setOnClickListener(null);
			}
		}else if(viewType==2){
			//头像点击
			headImage.setOnClickListener(new ExpenditureItemHolder.UserClickListener());
			//整个布局导航到用户详细信息界面
			itemLayout.setOnClickListener(new ExpenditureItemHolder.UserClickListener());
		}
		
	}
	
	/**
	 * Reads payItem at click time rather than capturing it, so a recycled row opens the user
	 * currently shown.
	 */
	class UserClickListener implements View.OnClickListener{

	
		public void onClick(View v) {
			if(payItem.getUserInfo()==null){
				return;
			}
			Navigator.openUserDetail(activity,payItem.getUserInfo().getUserId());
		}
	}
	
	/**
	 * Grays the text before start and from end to the end of the string, leaving the middle in the
	 * default colour. setSpan throws unless 0 <= start <= end <= length.
	 */
	private SpannableStringBuilder buildGrayText(String originText, int start,int end) {
		SpannableStringBuilder span = new SpannableStringBuilder(originText);
		ForegroundColorSpan headSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_999999));
		span.setSpan(headSpan, 0, start,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan tailSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_999999));
		span.setSpan(tailSpan, end, originText.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return span;
	}
	
	/**
	 * Styling here depends only on viewType and the current user's type when the holder is
	 * created, not on any bound record.
	 */
	private View bindViews(View view) {
		itemLayout =  view.findViewById(R.id.callrecord_item_linear);
		headImage =  (ImageView) view.findViewById(R.id.callrecord_head_img);
		nameTitleLayout =  (LinearLayout) view.findViewById(R.id.callrecord_name_title_linear);
		nameTitle = (TextView) view.findViewById(R.id.callrecord_name_title_tv);

		nameText = (TextView) view.findViewById(R.id.callrecord_name_tv);
		callTimeText = (TextView) view.findViewById(R.id.callrecord_calltime_tv);
		recordTimeText = (TextView) view.findViewById(R.id.callrecord_recordtime_tv);
		recordTimeText.setVisibility(View.GONE);
		callTypeText = (TextView) view.findViewById(R.id.callrecord_calltype_tv);
		

		if(viewType == 1){
			 // The status icon is chosen from the signed-in user's type, not from the record.
			 if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity))) {
					ChatUtils.setTextDrawableWithPadding(activity, callTypeText, R.drawable.ranking_charm_icon, 3, DensityUtil.dpToPx(5F));
				} else {
					ChatUtils.setTextDrawableWithPadding(activity, callTypeText, R.drawable.user_detail_gemstone_icon, 3, DensityUtil.dpToPx(5F));
				}
				callTypeText.setTextColor(activity.getResources().getColor(R.color.color_333333));
				nameText.setTypeface(Typeface.DEFAULT_BOLD);
		
				recordTimeText.setTextColor(activity.getResources().getColor(R.color.color_666666));
			
		}else if(viewType == 2){
				callTypeText.setTextColor(activity.getResources().getColor(R.color.color_f75237));
		}
		return view;
	}
	
	/**
	 * An empty URL starts no load, so the view keeps whatever image it already shows. On success
	 * the loaded URI is stored as the image view's tag.
	 */
	private void loadHead(String headUrl) {
		if (!TextUtils.isEmpty(headUrl)) {
			ImageLoaderHelper.displayHeadIcon(headImage, headUrl, true, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					view.setTag(imageUri);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}
	
	/**
	 * A null item is ignored and the row keeps its previous content. payItem.getDetail() must not
	 * be null.
	 */
	public void bind(ExpenditureItemBean payItem){
		if(payItem == null){
			return;
		}
		String giftTime = "";
		this.payItem = payItem;
		String headUrl = "";
		String nickName = "";
		if(payItem.getUserInfo()!=null){
			headUrl = payItem.getUserInfo().getHeadSmallUrl();
			nickName = payItem.getUserInfo().getNickname();
			if(viewType == 1){
				nameTitleLayout.setVisibility(View.VISIBLE);
				nameTitle.setText(payItem.getUserInfo().getNickname());
			}
		}else{
			if(viewType == 1){
				nameTitleLayout.setVisibility(View.GONE);
			}
		}
		if(viewType == 1){
			// Types 1 and 3 show the other user's avatar, loaded further down. Type 6 gets its own
			// icon, and every other type the default pay icon.
			if(payItem.getDetail().getType() == 1 || payItem.getDetail().getType() == 3){ //不做处理，用户展示头像
				LogUtils.logDebug("不做处理，用户展示头像");
			}else{
				if(payItem.getDetail().getType() ==6){
					headImage.setImageResource(R.drawable.pay_back_in_icon);
				}else{
					headImage.setImageResource(R.drawable.pay_in_icon);
				}
			}
			// Types 4 and 5 set no description, so nameText keeps what was bound before.
			if(payItem.getDetail().getType() == 5 ||  payItem.getDetail().getType() ==4){ 
				//不设置描述
			}else if(payItem.getDetail().getType() == 1){//礼物
				nameText.setText(giftLabel +" "+payItem.getDetail().getGiftName() );
				// giftTime is appended after the relative time, joined with a middle dot.
				giftTime = "·"+ PayUtils.getGiftPositionText(payItem.getDetail().getGiftPosition());
			}else if(payItem.getDetail().getType() == 3){ //聊天时长
				nameText.setText(callTimeLabel + " "+ UserJsonParser.formatDuration((int)payItem.getDetail().getTotalTime()));
				giftTime = "·" +callFormLabel;
			}else if(payItem.getDetail().getType() == 7){
				nameText.setText(activity.getResources().getString(R.string.ios_type_tv) +payItem.getDetail().getTotalFee() );			
			}else if(payItem.getDetail().getType() == 12){
				nameText.setText(otherLabel +payItem.getDetail().getTotalFee() );
				
			}else if(payItem.getDetail().getType() == 100){//通话记录
				nameText.setText(callTimeLabel + UserJsonParser.formatDuration((int)payItem.getDetail().getTotalTime()));
				giftTime = "·" +callFormLabel2;
			}else if(payItem.getDetail().getType() == 200){//聊天记录
				nameText.setText(sendChatLabel);
				giftTime = "·" +sendChatFormLabel;
			}else{
				nameText.setText(payItem.getDetail().getDescription());
			}
			callTypeText.setText(""+payItem.getDetail().getCoin());
		}else if(viewType == 2){
			if(payItem.getDetail().getType() == 1){//礼物
				String line = actAsLabel+nickName + giftForYouLabel;
				// Grays only the first character and the last four, so the string needs at least 5
				// characters. Example: with a length of 12, characters 1 to 7 keep the default
				// colour.
				nameText.setText(buildGrayText(line, 1,line.length()-4));
			}else if(payItem.getDetail().getType() == 3){ //聊天时长
			String line = endLabel+nickName + videoLabel;
				nameText.setText(buildGrayText(line, 1,line.length()-4));
			}else if(payItem.getDetail().getType() == 200){//聊天记录
				String line = endLabel+nickName + chatLabel;
					nameText.setText(buildGrayText(line, 1,line.length()-4));
				}
			callTypeText.setText(VideoCallUtils.formatDecimal(payItem.getDetail().getTotalFee())+companyLabel);
		}
		// headUrl is non-empty only when getUserInfo() returned non-null, so this second lookup
		// finds user info.
		if(!TextUtils.isEmpty(headUrl)){
			loadHead(payItem.getUserInfo().getHeadSmallUrl());
		}
		// Relative time is measured against the server clock rather than the device clock.
		String time = DateUtils2.formatRelativeTime(payItem.getDetail().getDate(), ServerTimeManager.getInstance(activity).getServerTimeMillis(), 4);
		// giftTime stays empty for types without a suffix, leaving only the time.
		callTimeText.setText(time+giftTime);
		bindClickListeners();
	}
		
}
