package com.oblalio.holachat.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;

import com.netease.nim.avchatkit.common.util.DrawableUtil;
import com.netease.nim.avchatkit.common.util.OfficialUtil;
import com.netease.nim.avchatkit.common.util.ScreenUtil;
import com.netease.nim.avchatkit.common.widgets.ChatVideoPlayer;
import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;
import com.netease.nim.avchatkit.model.CallUserData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.WeakHandler;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.user.view.RechargeDialog;
import app.api.Broadcasts;

import org.json.JSONObject;

public class InvitationCallActivity extends BaseActivity  implements
View.OnClickListener{
    
	RechargeDialog payDialog;
    /**
     * 通话背景部分
     */
    private View callLayout;
    private View bgCoverView;
    /**
     * 拒绝接听、接听按钮
     */
    private View refuseReceiveLayout;
    private TextView refuseText;
    private TextView receiveText;
    /**
     * 大头像部分
     */
    private View bigUserInfoLayout;
    private ImageView bigHeadImage;
    private TextView bigNicknameText;
    
    private ChatVideoPlayer videoPlayer;
    
    private View chatView;
    
    private CallUserData callUserData;
    
    private DisplayImageOptions headOptions;
   
    /**
     * Message 1 starts the ring tone; onCreate sends it one second after the screen opens, and
     * onDestroy stops the sound player.
     */
    private WeakHandler<InvitationCallActivity> messageHandler = new WeakHandler<InvitationCallActivity>(this) {
        @Override
        protected void onMessageReceived(Message msg, InvitationCallActivity context) {
            if(msg.what == 1 && !context.isFinishing()){
            	AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
            }
        }
    };
	/**
     * 初始化视图
     */
    private void initView() {
        callLayout = findViewById(R.id.video_call_in_layout).findViewById(R.id.video_call_in_layout);
        // 背景暗色层
		bgCoverView = callLayout.findViewById(R.id.video_call_in_bg_cover);
        // 挂断接听布局
        refuseReceiveLayout = callLayout.findViewById(R.id.video_call_in_refuse_receive);
        refuseReceiveLayout.findViewById(R.id.video_call_in_refuse_left_blank);
        // 挂断
        refuseText = (TextView) refuseReceiveLayout.findViewById(R.id.video_call_in_refuse);
        // 接听
        receiveText = (TextView) refuseReceiveLayout.findViewById(R.id.video_call_in_receive);
       
        // 大头像布局
        bigUserInfoLayout = callLayout.findViewById(R.id.video_call_in_big_user_info_layout);
        bigHeadImage = (ImageView) callLayout.findViewById(R.id.video_call_big_head_imageV);
        bigNicknameText = (TextView) callLayout.findViewById(R.id.video_call_big_nickname);
        
        videoPlayer = (ChatVideoPlayer) callLayout.findViewById(R.id.video_call_in_videoplay);
        
        chatView = callLayout.findViewById(R.id.video_call_in_chat_view);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitationcall);
        // initView must run first, because initData and bindClickListeners use the views it looks
        // up.
        initView();
        initData();
        messageHandler.sendEmptyMessageDelayed(1, 1000);
		bindClickListeners();
        
        // The receiver is registered even when initData has already called finish(). onDestroy
        // always unregisters it, and unregistering a receiver that was never registered throws.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Broadcasts.actionRefreshHolaNumber);
        ContextCompat.registerReceiver(this, hangUpReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
    
    /**
     * Closes the incoming-call screen when the actionRefreshHolaNumber broadcast arrives.
     */
    private BroadcastReceiver hangUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Broadcasts.actionRefreshHolaNumber.equals(intent.getAction())){
                finish();
            }
        }
    };
    /**
     * 初始化数据
     */
    private void initData() {
    	 DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
         builder.showImageOnLoading(R.drawable.head_defualt_icon);
         builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
         builder.showImageOnFail(R.drawable.head_defualt_icon);
         builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(500));
         builder.cacheInMemory(true);
         builder.cacheOnDisk(true);
         builder.bitmapConfig(Bitmap.Config.ARGB_8888);
         builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
         headOptions = builder.build();
		 // 获取推送过来的json信息
		 String jsonInfo = getIntent().getStringExtra("jsonInfo");
		 Log.e("alex", "jsonInfo"+jsonInfo);
		 // Without the pushed JSON there is nothing to show, so the screen closes.
		 if(TextUtils.isEmpty(jsonInfo)){
			 finish();
			 return;
		 }
		 // Any failure in this block, including a birthday whose computed age is not a number,
		 // closes the screen.
		 try {
			 JSONObject json = new JSONObject(jsonInfo);
			 callUserData = new CallUserData();
			 callUserData.setName(json.optString("nickname"));
			 callUserData.setAvatar(json.optString("avatar"));
			 callUserData.setUserId(json.optString("userid"));
			 callUserData.setPrice(json.optInt("m_fee"));
			 callUserData.setStarNumber(json.optInt("star_number"));
			 callUserData.setUserbgImage(json.optString("call_video_background"));
			 String userAge = AgeCalculator.calculateAge(json
					 .optString("birthday"));
			 int age = Integer.parseInt(userAge);
			 callUserData.setAge(age);
			 JSONObject bgInfo = json.optJSONObject("video_backgorund_info");
			 
			 // The video fields come only from this nested object; without it the static layout is
			 // used.
			 if (bgInfo != null)
			 {
				 callUserData.setTargetVideoUrl(bgInfo.optString("video"));
				 callUserData.setTargetVideoBg(bgInfo.optString("video_background_url"));
			 }
			 
			 // 判断是否有视频
			 if (TextUtils.isEmpty(callUserData.targetVideoUrl()))
			 {
				 updateLayoutForBackground(callUserData.getUserbgImage());
				 loadBigHead(callUserData.getAvatar(),callUserData.getName(), callUserData.getAge(),callUserData.getOfficialStatus());
			 }else {
				 playTargetVideo(videoPlayer,callUserData.getName(), 
						 										callUserData.getAvatar(),
						 										callUserData.getAge(), 
						 										callUserData.targetVideoUrl(), 
						 										callUserData.targetVideoBg(), 
						 										callUserData.getOfficialStatus());
			 }
			 

		 } catch (Exception e) {
			 e.printStackTrace();
			 finish();
		 }
    }
    
	/**
	 * 判断是否已经要播放视频
	 * @return
	 */
	private boolean isVideoPlaying()
	{
		// Visibility stands for playback here. playTargetVideo is the only place in this class
		// that shows the player, and the Jzvd calls in onPause, onResume and onDestroy depend on
		// this check.
		if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
			return true;
		}else {
			return false;
		}
	}
    
    /**
	 * 用户资料部分
	 */
	private void showUserName(TextView text, String name, int age,int officialStatus) {
		// Age 0 is left out; otherwise the text reads like "name ,25". The official badge always
		// goes on bigNicknameText, whichever view is passed in.
		String nickStr = name;
		if (age != 0) {
			nickStr += " ," + age;
		}
		if (CallUserData.isOfficial(officialStatus)) {
			bigNicknameText.setCompoundDrawablePadding(ScreenUtil.dip2px(6.0F));
			bigNicknameText.setCompoundDrawables(null, null, OfficialUtil.getOfficialLogoBitmap(getApplicationContext()), null);
		}
		text.setText(nickStr);
	}
	
	private void setIconDrawable(TextView btn, int drawableId) {
		Drawable drawable = DrawableUtil.getDrawable(getApplicationContext(),
				drawableId);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
		// size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		btn.setCompoundDrawables(null, drawable, null, null);
	}
	/**
	 * 判断是设置背景样式
	 * 
	 * @param userbgImage
	 */
	private void updateLayoutForBackground(String userbgImage) {
		// A background image gives the dark cover and the plain icons, with the big avatar hidden.
		// Without one, the big avatar shows with the white-background icons. The image itself is
		// not loaded here.
		if (!TextUtils.isEmpty(userbgImage)) {
			bigUserInfoLayout.setVisibility(View.GONE);
			setIconDrawable(refuseText, R.drawable.video_hang_up_selector);
			setIconDrawable(receiveText, R.drawable.video_accept_selector);
			bgCoverView.setVisibility(View.VISIBLE);
		} else {
			bigUserInfoLayout.setVisibility(View.VISIBLE);
			setIconDrawable(refuseText,
					R.drawable.video_hang_up_white_bg_selector);
			setIconDrawable(receiveText,
					R.drawable.video_accept_white_bg_selector);
			bgCoverView.setVisibility(View.GONE);
		}
	}
    
    private void bindClickListeners() {
		refuseText.setOnClickListener(this);
		receiveText.setOnClickListener(this);
		chatView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(hangUpReceiver);
		AVChatSoundPlayer.instance().stop();
		if(isVideoPlaying())
		{
			Jzvd.releaseAllVideos();
		}
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Refusing just closes the screen; accepting opens the recharge dialog rather than joining
		// a call.
		if (id == R.id.video_call_in_refuse) {
			finish();
		}else if (id == R.id.video_call_in_receive) {
			showPayDialog();
		}
	}
	
	/**
	 * 设置bigHead
	 * 
	 * @param userAvatar
	 * @param userName
	 * @param age
	 * @param officialStatus
	 */
	private void loadBigHead(String userAvatar, String userName,
			int age,int officialStatus) {
		String avatarUrl = DrawableUtil.getSuitableImgUrl(userAvatar,
				ImageUtils.imageWidth, ImageUtils.imageHeight, 0);
		ImageLoader.getInstance().displayImage(avatarUrl, bigHeadImage, headOptions);
		showUserName(bigNicknameText, userName, age,officialStatus);
	}
	
	
	/**
	 * 播放视频
	 * @param chatVideoPlayer
	 * @param userName
	 * @param age
	 * @param videoUrl
	 * @param VideoBg
	 */
	public void playTargetVideo(final ChatVideoPlayer chatVideoPlayer,
			String userName, String userAvatar, int age, final String videoUrl,
			String VideoBg, int officialStatus) {
		if (chatVideoPlayer != null && !TextUtils.isEmpty(videoUrl)) {
			
			chatVideoPlayer.setUp(String.valueOf(videoUrl), "", 1);
			chatVideoPlayer.fullscreenButton.setVisibility(View.GONE);
			chatVideoPlayer.backButton.setVisibility(View.GONE);
			chatVideoPlayer.progressBar.setVisibility(View.GONE);
			chatVideoPlayer.setShowBottomProgressBar(false);
			chatVideoPlayer.loadingProgressBar.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(VideoBg, chatVideoPlayer.thumbImageView);
			// The player is made visible before the check below, which clicks start only when the
			// player is visible, so the video plays without a tap.
			chatVideoPlayer.setVisibility(View.VISIBLE);
			bgCoverView.setVisibility(View.GONE);
			bigHeadImage.setVisibility(View.GONE);
			showUserName(bigNicknameText, userName, age,officialStatus);
			if (chatVideoPlayer != null
					&& chatVideoPlayer.getVisibility() == View.VISIBLE) {
				chatVideoPlayer.startButton.performClick();
			}
			
		}
	}
	
	private void showPayDialog() {
		// The dialog is reused, and its listener is replaced on every show.
		if(payDialog == null) {
			payDialog = new RechargeDialog(currentActivity);
		}
		payDialog.setListener(new RechargeDialog.OnGemsClickListener() {
			
			@Override
			public void onGemsClick() {
				PayNavigator.openWemePay(currentActivity, StatisticsCodes.CODE_503);
			}
		});
		payDialog.show("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isVideoPlaying())
		{
			Jzvd.goOnPlayOnPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isVideoPlaying())
		{
			Jzvd.goOnPlayOnResume();
		}
	}
	
}
