package com.oblalio.holachat.user.myinfo.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.dialog.ShareDialog;
import com.oblalio.holachat.aini.session.SessionInfo;
import app.api.Broadcasts;
import app.api.Navigator;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.setting.userinfo.photo.PhotoPreviewViewpager;
import com.oblalio.holachat.setting.userinfo.photo.photoview.PhotoView;
import com.oblalio.holachat.setting.userinfo.photo.scale.PhotoScaleUtils;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.IntPair;
import com.oblalio.holachat.user.bean.OperationResult;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.user.douview.MyVideoPlayer;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.view.OnlineStatusView;
import com.oblalio.holachat.view.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 视频/图片详情显示
 *
 */
public class VideoPicDetailFragment extends BaseFragment {

	public MyVideoPlayer videoPlayer;
	public ImageView videoBgImage,videoPlayStopImage,photoImage;
	public ImageView praiseImage,shareImage;//下面的操作按钮
	public TextView praiseCountText,shareCountText;
	public ImageView headImage,attentionImage,callImage;
	public TextView nameText,contentText;
	OnlineStatusView onlineStatusView;
	public PhotoPreviewViewpager picViewPager;
	/**
	 * Holds the UserVideoBean or UserPicBean read from the arguments. Every branch below checks
	 * which of the two it is, and any other type renders nothing.
	 */
	Object dataObject;
	private Activity activity;

	private DisplayImageOptions displayOptions;
	private ShareDialog shareSender;
	private SessionInfo shareContent;
	private View rootView;
	private boolean lookUserDetail;
	/**
	 * Stays -1 until renderContent finds that the item belongs to the current user, then becomes 1
	 * and hides the call button. It is never set back.
	 */
	private int selfFlag = -1 ;
	int avatarSize;
	{
		// Stays 0 until onCreate sets it to 55dp. It is the square size requested for the avatar.
		avatarSize = 0;
	}
	/**
	 * The attention status being requested: 1 to follow, 0 to unfollow. The callbacks read this
	 * field when they run, so they see the value set by the latest toggle.
	 */
	private int attentionTarget;

	/**
	 * 执行按钮点击后的动作
	 *
	 * @param action
	 */
	private void performAction(String action) {
		UserInfoBean userInfo = null;
		String msgId= "";
		String videUrl = "";
		int attentionStatus = 0;
		String shareMsg = "";
		String shareDetail = "";
		int praiseStatus = 0;
		if(dataObject instanceof UserVideoBean){
			UserVideoBean data = (UserVideoBean)dataObject;
			userInfo = data.getUserInfo();
			attentionStatus = data.getAttentionStatus();
			msgId = data.getMessageId();
			praiseStatus = data.getLikeStatus();
			videUrl = data.getVideoUrl();
			shareMsg = data.getText();
			shareDetail = getResources().getString(R.string.share_title_tv)+"video";
			// Sets static state shared through UserJsonParser: 2 for a video, 1 for a picture. It
			// is written on every action, not only on share.
			UserJsonParser.baseSize = 2;
		}else if(dataObject instanceof UserPicBean){
			UserPicBean picBean = (UserPicBean)dataObject;
			userInfo = picBean.getUserInfo();
			attentionStatus = picBean.getAttentionStatus();
			msgId = picBean.getMessageId();
			praiseStatus = picBean.getLikeStatus();
			// For a picture this variable carries the picture URL.
			videUrl = picBean.getPicUrl();
			shareMsg = picBean.getText();
			// A picture with no text falls back to the uploader's signature. The video branch has
			// no such fallback.
			shareMsg = TextUtils.isEmpty(shareMsg)? userInfo.getSignature():shareMsg;
			shareDetail = getResources().getString(R.string.share_title_tv)+"pic";
			UserJsonParser.baseSize = 1;
		}
		if("head".equals(action)){
			Navigator.openUserDetail(activity, userInfo.getUserId());
		}else if("attent".equals(action)){
			toggleAttention(userInfo.getUserId(), attentionStatus);
		}else if("praise".equals(action)){
			togglePraise(msgId,userInfo.getUserId(),praiseStatus);
		}else if("share".equals(action)){
			// Static fields filled before the dialog opens: the message id, the media URL and the
			// uploader id.
			UserJsonParser.pendingUrl = msgId;
			UserJsonParser.pendingTag = videUrl;
			UserJsonParser.pendingText = userInfo.getUserId();
			shareContent(userInfo,videUrl,shareMsg,shareDetail);
		}else if("call".equals(action)){
			// Without a logged-in user the call is dropped silently.
			if(HomeHelper.getCurrentUser()==null){
				return;
			}
			VideoCallManager.getInstance(getActivity()).callUser(getActivity(), userInfo, userInfo.getUserId(), AppConstants.CALL_SOURCE, StatisticsCodes.CODE_410, AVChatType.VIDEO.getValue());
		}
	}

	/**
	 * 绑定各按钮的点击事件
	 */
	private void bindClickListeners() {
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar only opens the profile when the fragment was created with
				// lookUserDetail true.
				if(lookUserDetail){
					performAction("head");
				}
			}
		});

		attentionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAction("attent");
			}
		});
		shareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAction("share");
			}
		});
		praiseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAction("praise");
			}
		});
		callImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAction("call");
			}
		});
	}

	/**
	 * Reports that the media was viewed. mediaType is 2 for video and 1 for a picture, and the
	 * outcome is ignored.
	 */
	private void reportView(int mediaType, String userId, String messageId, String readUrl) {
		UserApi.submitMediaUpload(WemeApplication.appContext, mediaType, userId, messageId, readUrl, new Callback() {

			@Override
			public void onSuccess(Object result) {

			}

			@Override
			public void onFailure(Object reason) {

			}
		});
	}

	/**
	 * 关注或取消关注
	 */
	private void toggleAttention(final String userId, int attentionStatus) {
		// Following yourself is refused with a toast, and no request is sent.
		if (UserInfoBean.getHolaUserId(activity).equals(userId)) {
			ToastUtils.showToastMessage(activity, activity.getString(R.string.attention_no));
			return;
		}
		// Status 1 means already following, so the target is 0. Any other value targets 1.
		attentionTarget = attentionStatus == 1 ? 0 : 1;
		UserApi.followUser(activity, userId, new Callback() {
			@Override
			public void onFailure(Object reason) {
				if (attentionTarget == 1) {
					showToast(getString(R.string.attention_fail));
				} else {
					showToast(getString(R.string.attention_cancel_fail));
				}
			}

			@Override
			public void onSuccess(Object result) {
				int fanSum = ((IntPair) result).getSecond();
				if (attentionTarget == 1) {
					showToast(getString(R.string.attention_success));
				} else {
					showToast(getString(R.string.attention_cancel_show));
				}
				HomeHelper.sendAttentionUpdateBroadcast(activity, fanSum, attentionTarget, userId);
			}
		});
	}

	private ImageLoadingListener imageLoadListener = null;

	/**
	 * obj is cast to Serializable, so a non-serializable object throws here. Only UserVideoBean or
	 * UserPicBean will render.
	 */
	public static Fragment newInstance(Object obj,boolean lookUserDetail) {
		Fragment fragment = new VideoPicDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("object", (Serializable) obj);
		args.putBoolean("isLookUserDetail", lookUserDetail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		// Built once and then used by every PhotoView the picture pager creates.
		if (imageLoadListener == null) {
			imageLoadListener = new ImageLoaderHelper.LoadingListener(getActivity()) {

				@Override
				public void handleStarted(String imageUri, View view, WeakReference<Context> reference,
                                          Application appContext) {
					super.handleStarted(imageUri, view, reference, appContext);
				}

				@Override
				public void handleFailed(String imageUri, View view, FailReason failReason, WeakReference<Context> reference,
                                         Application appContext) {
					super.handleFailed(imageUri, view, failReason, reference, appContext);
					ToastUtils.showToastMessage(appContext, DensityUtil.getString(R.string.photo_loading_fail));
				}

				@TargetApi(Build.VERSION_CODES.KITKAT)
				@Override
				public void handleComplete(String imageUri, View view, Bitmap bitmap, WeakReference<Context> reference,
                                           Application appContext) {
					super.handleComplete(imageUri, view, bitmap, reference, appContext);
					// If the context is gone, the view keeps its default scaling.
					if (reference.get() == null) {
						return;
					}
					if (view instanceof PhotoView) {
						PhotoView pv = (PhotoView) view;
						pv.setmCanScale(true);
						pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
						PhotoScaleUtils.PhotoScaleInfo info = PhotoScaleUtils.getImageSize(imageUri);
						if (PhotoScaleUtils.isLargeImage(imageUri, pv.getContext())) {
							// Zoom levels are relative to the base scale. For example, a base of
							// 0.5 gives min 0.5, mid 0.875 and max 1.0.
							float baseScale = PhotoScaleUtils.computeBaseScale(bitmap, pv.getContext());
							pv.setMinScale(baseScale);
							pv.setMidScale(baseScale * 7 / 4.0f);
							pv.setMaxScale(baseScale * 2);
							pv.setScale(baseScale);
						} else {
							pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
							pv.setMinScale(1.0f);
							pv.setMidScale(1.75f);
							pv.setMaxScale(3.0f);
						}
						// 600 is used when the utility throws.
						int threshold = 600;
						try {
							threshold = PhotoScaleUtils.getMaxTextureSize();
						} catch (Throwable thr) {
						}
						if (Build.VERSION.SDK_INT > 11) {
							// Width and height both count only above the threshold. With 600, an
							// image 600x600 gets a hardware layer, while 601x600 gets a software
							// one.
							if (info.width > threshold || info.height > threshold) {
								pv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							} else {
								pv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							}
						}
					}
				}

				@Override
				public void handleCancelled(String imageUri, View view, WeakReference<Context> reference, Application appContext) {
					super.handleCancelled(imageUri, view, reference, appContext);
				}

			};
		}

		// Needs the views from onCreateView and the data from onCreate, so it runs here rather
		// than earlier.
		renderContent();
		bindClickListeners();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Broadcasts.actionMsgOperation);
		// This literal must match the sender's action string exactly.
		filter.addAction("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST");
		// Each registration here is paired with the unregister in onDestroyView.
		ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// With no arguments, dataObject stays null and renderContent shows neither video nor
		// picture.
		if (bundle != null) {
			lookUserDetail = bundle.getBoolean("isLookUserDetail");
			dataObject = bundle.getSerializable("object");
		}

		int size = ImageUtils.defaultSize;
		avatarSize = DensityUtil.dpToPx(55.0f);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.color.transparent);
		builder.showImageForEmptyUri(R.color.transparent);
		builder.showImageOnFail(R.color.transparent);
		builder.imageScaleType(ImageScaleType.NONE_SAFE);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		// RGB_565 stores 2 bytes per pixel and no alpha. A 1080x1920 image takes about 4.1 MB
		// instead of 8.3 MB with ARGB_8888.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.considerExifParams(true);
		displayOptions = builder.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout holds both the video and the picture views. renderContent shows one set and
		// hides the other.
		rootView = inflater.inflate(R.layout.adapter_play_video, container, false);
		videoPlayer = rootView.findViewById(R.id.jzVideo);
		videoBgImage =  rootView.findViewById(R.id.video_bg_img);
		videoPlayStopImage =  rootView.findViewById(R.id.video_play_stop_img);
		praiseImage = rootView.findViewById(R.id.iv_commit);
		photoImage =  rootView.findViewById(R.id.pic_view_photo_img);
		shareImage = rootView.findViewById(R.id.iv_share);
		praiseCountText =rootView. findViewById(R.id.iv_commit_tv);
		shareCountText = rootView.findViewById(R.id.iv_share_tv);

		LinearLayout headLayout = rootView.findViewById(R.id.head_img_linear);
		headImage = rootView.findViewById(R.id.head_img);
		attentionImage = rootView.findViewById(R.id.head_atten_img);
		callImage = rootView.findViewById(R.id.play_video_call);
		nameText = rootView.findViewById(R.id.tv_name);
		contentText = rootView.findViewById(R.id.tv_context);
		onlineStatusView =  rootView.findViewById(R.id.video_item_onlineStatusV);

		picViewPager =  rootView.findViewById(R.id.pic_viewpager);

		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		if (videoPlayer != null) {
			// releaseAllVideos is static on Jzvd, so it acts on every player, not only this one.
			Jzvd.releaseAllVideos();
		}
	}

	/**
	 * Only acts for a video item, where the player is visible. It goes through the start button so
	 * the player's own click handling runs.
	 */
	public void startPlayback(){
		if(videoPlayer!=null&&videoPlayer.getVisibility()==View.VISIBLE){
			videoPlayer.startButton.performClick();
		}
	}


	private void renderContent() {
		UserInfoBean userInfo = null;
		String signature = "";
		if(dataObject instanceof UserVideoBean){
			UserVideoBean data = (UserVideoBean)dataObject;
			userInfo = data.getUserInfo();
			signature = data.getText();

			videoPlayer.setVisibility(View.VISIBLE);
			photoImage.setVisibility(View.GONE);
			picViewPager.setVisibility(View.GONE);
			// String.valueOf turns a null URL into the text "null".
			String videoUri = String.valueOf(data.getVideoUrl());
			videoPlayer.setUp(videoUri,"",1);

			videoPlayer.fullscreenButton.setVisibility(View.GONE);
			videoPlayer.backButton.setVisibility(View.GONE);

			updateActionButtons(data.getAttentionStatus(),data.getLikeNum(),data.getLikeStatus(),data.getForwardNum());
			if(UserInfoBean.getHolaUserId(getContext()).equals(userInfo.getUserId())){
				selfFlag = 1;
			}
			ImageLoader.getInstance().displayImage(data.getVideoBgUrl(), videoPlayer.thumbImageView,displayOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {

				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
			videoPlayer.setFinishListerer(new MyVideoPlayer.PlayerListener() {
				@Override
				public void onPreparing() {
				}

				@Override
				public void onPaused() {
				}

				@Override
				public void onItemClick() {
				}

				@Override
				public void seekTo(long msec) {
				}
			});
			// Reported each time renderContent runs, which is once per onActivityCreated.
			reportView(2, userInfo.getUserId(), data.getMessageId(), data.getVideoUrl());
		}else if(dataObject instanceof UserPicBean){
			videoPlayer.setVisibility(View.GONE);
			videoBgImage.setVisibility(View.GONE);
			videoPlayStopImage.setVisibility(View.GONE);
			photoImage.setVisibility(View.GONE);
			picViewPager.setVisibility(View.VISIBLE);
			UserPicBean picBean = (UserPicBean)dataObject;
			userInfo = picBean.getUserInfo();
			signature = picBean.getText();
			if(UserInfoBean.getHolaUserId(activity).equals(userInfo.getUserId())){
				selfFlag = 1;
			}
			PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(picBean.getPicUrl());
			picViewPager.setAdapter(photoPagerAdapter);
			// The adapter is also kept as the pager's tag.
			picViewPager.setTag(photoPagerAdapter);
			photoPagerAdapter.setImageUrl(picBean.getPicUrl());
			reportView(1, userInfo.getUserId(), picBean.getMessageId(), picBean.getPicUrl());

			updateActionButtons(picBean.getAttentionStatus(),picBean.getLikeNum(),picBean.getLikeStatus(),picBean.getForwardNum());
		}

		if(userInfo!=null) {
			loadHeadImage(userInfo.getHeadSmallUrl(), userInfo.getName(),TextUtils.isEmpty(signature)? userInfo.getSignature() : signature);
			// No-disturb status 1 overrides the online status with 3.
			int status = userInfo.getNodisturbStatus() == 1 ? 3 : userInfo.getOnlineStatus();
			onlineStatusView.setStatus(status);
		}
		if(selfFlag==1){
			callImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新操作按钮
	 *
	 * @param att
	 */
	private void updateActionButtons(int att,String likeNum,int likeStatus,String forwardNum) {
		if(att==1){
			attentionImage.setImageResource(R.drawable.user_atten_ok_icon);
		}else{
			attentionImage.setImageResource(R.drawable.user_atten_add_icon);
		}
		if(likeStatus==1){
			praiseImage.setImageResource(R.drawable.icon_video_heart_ok_icon);
		}else{
			praiseImage.setImageResource(R.drawable.icon_video_heart_icon);
		}

		// Counts are strings from the data. Null or empty ones show "0".
		if(TextUtils.isEmpty(likeNum)){
			praiseCountText.setText("0");
		}else{
			praiseCountText.setText(likeNum);
		}
		if(TextUtils.isEmpty(forwardNum)){
			shareCountText.setText("0");
		}else{
			shareCountText.setText(forwardNum);
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The server decides the new state. isSuccess true is sent as type 2 (liked), otherwise type
	 * 3, with getMessage carrying the new count. The failure toast uses praiseStatus as it was at
	 * tap time.
	 */
	private void togglePraise(final String messageId,String userId,final int praiseStatus){
		UserApi.submitLikeAction(WemeApplication.appContext, messageId, userId, new Callback() {
			@Override
			public void onSuccess(Object result) {
				OperationResult operationResult = (OperationResult)result;
				if(operationResult.isSuccess()){
					// Types 2 and 3 are the values the receiver below maps to like status 1 and 3.
					Broadcasts.sendMsgOperationWithNumber(2,messageId,operationResult.getMessage());
					ToastUtils.showToastMessage(WemeApplication.appContext,WemeApplication.appContext.getResources().getString(R.string.msg_priase_success));
				}else{
					Broadcasts.sendMsgOperationWithNumber(3, messageId, operationResult.getMessage());
					ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_cancel_success));
				}
			}
			@Override
			public void onFailure(Object reason) {
				if(praiseStatus==1){
					ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_cancel_fail));
				}else{
					ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_fail));
				}
			}
		});
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Broadcasts.actionMsgOperation.equals(action)) {
				String pdmUuid = intent.getStringExtra("pdmUuid");
				// Type defaults to 1, which is ignored. Only 2, 3 and 9 update the counts.
				int type = intent.getIntExtra("type", 1);
				String text = "";
				int praiseInt = 1;
				if (type == 2 || type == 3||type == 9) {
					text = intent.getStringExtra("number");
					// Type 2 means liked (1). Types 3 and 9 give 3, which shows the unliked icon.
					// For 9 only the forward count changes.
					praiseInt = type == 2? 1:3;
					if(dataObject instanceof UserVideoBean){
						UserVideoBean data = (UserVideoBean)dataObject;
						if (pdmUuid.equals(data.getMessageId())) {
							if(type == 9){
								data.setForwardNum(text);
							}else{
								data.setLikeNum(text);
								data.setLikeStatus(praiseInt);
							}
						}
						// The buttons are redrawn even when the message id does not match.
						updateActionButtons(data.getAttentionStatus(),data.getLikeNum(),data.getLikeStatus(),data.getForwardNum());
					}else if(dataObject instanceof UserPicBean){
						UserPicBean picBean = (UserPicBean)dataObject;
						if (pdmUuid.equals(picBean.getMessageId())) {
							if(type == 9){
								picBean.setForwardNum(text);
							}else{
								picBean.setLikeNum(text);
								picBean.setLikeStatus(praiseInt);
							}
						}
						updateActionButtons(picBean.getAttentionStatus(),picBean.getLikeNum(),picBean.getLikeStatus(),picBean.getForwardNum());
					}
				}
			} else if ("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST".equals(action)) {
				String userId = intent.getStringExtra("userId");
				// The type becomes the attention status, where 1 shows the following icon.
				int type = intent.getIntExtra("type", 0);
				int fanSum = intent.getIntExtra("fansSum", 0);
				if(dataObject instanceof UserVideoBean){
					UserVideoBean data = (UserVideoBean)dataObject;
					// Matched against the bean's own user id, not the one in getUserInfo.
					if(userId.equals(data.getUserId())){
						data.setFansNum(""+fanSum);
						data.setAttentionStatus(type);
					}
					updateActionButtons(data.getAttentionStatus(),data.getLikeNum(),data.getLikeStatus(),data.getForwardNum());
				}else if(dataObject instanceof UserPicBean){
					UserPicBean picBean = (UserPicBean)dataObject;
					if(userId.equals(picBean.getUserId())) {
						picBean.setFansNum(""+fanSum);
						picBean.setAttentionStatus(type);
					}
					updateActionButtons(picBean.getAttentionStatus(),picBean.getLikeNum(),picBean.getLikeStatus(),picBean.getForwardNum());
				}
			}
		}
	};



	/**
	 * 展示大图的adapter
	 */
	private class PhotoPagerAdapter extends PagerAdapter {
		private ViewGroup container;
		private String imageUrl;

		public PhotoPagerAdapter(String url) {
			imageUrl = url;
		}

		@Override
		public int getCount() {
			// Always a single page holding the one picture.
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public View instantiateItem(ViewGroup parent, int position) {
			if (container == null) {
				container = parent;
			}
			View view;
			// A new PhotoView each time. Its zoom limits are set by imageLoadListener once the
			// bitmap arrives.
			view = new PhotoView(parent.getContext());
			ImageLoader.getInstance().displayImage(imageUrl, (ImageView) view, displayOptions, imageLoadListener);
			parent.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return view;
		}

		public void setImageUrl(String url) {
			this.imageUrl = url;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}


	private void loadHeadImage(String headUrl, String nick, String signature) {
		String TAG = (String) headImage.getTag();
		boolean needUpdate = !headImage.equals(TAG);
		if (needUpdate) {
			nameText.setText(""+nick);
			contentText.setText(signature);
			// A square of avatarSize pixels, 55dp, which is 165px at density 3.0.
			headUrl = ImageUtils.buildResizedUrlWithMode(headUrl, avatarSize, avatarSize, 0);
			ImageLoaderHelper.displayHeadIcon(headImage, headUrl, true, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// The view's tag records the URI that was last loaded.
					view.setTag(imageUri);
					headImage.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}

	}

	private void shareContent(UserInfoBean userInfo,String userId,String text,String title){
		// The dialog and session object are created once and reused. Their fields are overwritten
		// on each share.
		if(shareSender==null){
			shareSender = new ShareDialog(activity);
			shareContent = new SessionInfo();
		}
		shareContent.setSessionKey(userInfo.getNickname());
		shareContent.setAvatarUrl(text);
		shareContent.setUserId(userId);
		shareSender.show(shareContent,title);
	}

	@Override
	public void onPause() {
		super.onPause();
		((AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
			}
		}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		if (videoPlayer != null) {
			// Paired with goOnPlayOnResume in onResume.
			Jzvd.goOnPlayOnPause();
		}



	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoPlayer != null) {
			Jzvd.goOnPlayOnResume();
		}
	}

	private void showToast(String msg) {
		// Uses the application context, so callbacks that finish after the fragment is gone can
		// still show a toast.
		ToastUtils.showToastMessage(WemeApplication.appContext, msg);
	}
}
