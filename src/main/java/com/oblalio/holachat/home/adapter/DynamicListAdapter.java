package com.oblalio.holachat.home.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.bean.DynamicBean;
import com.oblalio.holachat.home.util.BroadcastSender;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;

import java.util.List;

/**
 * 
 * @ClassName DynamicListAdapter
 * 
 * @Description 动态用户列表适配器
 *
 */
public class DynamicListAdapter extends com.zhy.adapter.recyclerview.CommonAdapter {
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int coverMargin = 0;
	private Activity activity;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions avatarOptions;
	private ImageLoader imageLoader;
	private UserInfoBean currentUser;
	private String onlineText = "";
	private String inCallText = "";

	/**
	 * Builds the image options, screen-based cell size and status labels once per adapter, so
	 * every row reuses them.
	 */
	public DynamicListAdapter(Activity context, int layoutId, List dataList) {
		super(context, layoutId, dataList);
		this.activity = context;
		int picRadius =  DensityUtil.dpToPx(13);
		if (avatarOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.color.uil_failure);
			builder.showImageForEmptyUri(R.color.uil_failure);
			builder.showImageOnFail(R.color.uil_failure);
			builder.displayer(new RoundedBitmapDisplayer(picRadius));
			builder.imageScaleType(ImageScaleType.EXACTLY);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(Bitmap.Config.ARGB_8888);
			avatarOptions = builder.build();
		}
		if (headOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.head_defualt_icon);
			builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
			builder.showImageOnFail(R.drawable.head_defualt_icon);
			builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.displayer(new RoundedBitmapDisplayer(200));
			headOptions = builder.build();
		}
		coverMargin = DensityUtil.dpToPx(23);
		imageLoader = ImageLoader.getInstance();
		// Two columns with three 10dp gaps, and the height keeps a 173:243 ratio. For example, a
		// 1080px screen with 10dp = 30px gives (1080 - 90) / 2 = 495 wide and 495 * 243 / 173 =
		// 695 high, with integer division truncating.
		itemWidth = (ImageUtils.screenWidth - DensityUtil.dpToPx(10) * 3) / 2;
		itemHeight = itemWidth * 243 / 173;
		// The user is read once here and reused by every later call from this list.
		currentUser = HomeHelper.getCurrentUser();
		onlineText = activity.getResources().getString(R.string.home_find_user_status_online_tv);
		inCallText = activity.getResources().getString(R.string.home_find_user_status_incall_tv);
	}

	@Override
	public com.zhy.adapter.recyclerview.base.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		com.zhy.adapter.recyclerview.base.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
		return holder;
	}

	@Override
	protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Object t, int position) {
		DynamicBean user = (DynamicBean) t;
		ImageView coverImg = (ImageView) holder.getView(R.id.home_find_item_bg_imageV);
		// The cast assumes the cover sits in a RelativeLayout.
		RelativeLayout.LayoutParams coverLP = (RelativeLayout.LayoutParams) coverImg.getLayoutParams();
		coverLP.width = itemWidth;
		coverLP.height = itemHeight;
		coverImg.setLayoutParams(coverLP);
		if (!TextUtils.isEmpty(user.getHeadSmallUrl())) {
			String imageUrl = ImageUtils.buildResizedUrlWithMode(user.getHeadSmallUrl(), itemWidth, itemHeight, 0);
			// The tag holds the last requested URL, so rebinding the same user does not reload the
			// image, while a recycled row showing another user does.
			if (!imageUrl.equals(coverImg.getTag())) {
				this.imageLoader.displayImage(imageUrl, coverImg, avatarOptions);
				coverImg.setTag(imageUrl);
			}
		} else {
			coverImg.setImageResource(R.color.color_eaeaea);
			// Reset the tag so a recycled view does not keep matching the previous user's URL.
			coverImg.setTag("");
		}
		ImageView flagImg = (ImageView) holder.getView(R.id.home_find_country_img);
		TextView countryTv = (TextView) holder.getView(R.id.home_find_country_tv);
		TextView nameTv = (TextView) holder.getView(R.id.home_find_name_tv);
		ImageView sayImage = (ImageView) holder.getView(R.id.home_dynamic_user_say_img);
		ImageView callVideoImg = (ImageView) holder.getView(R.id.home_find_callvideo_img);
		LinearLayout statusLinear = (LinearLayout) holder.getView(R.id.home_find_user_status_linear);
		ImageView statusImg = (ImageView) holder.getView(R.id.home_find_user_status_img);
		TextView statusTv = (TextView) holder.getView(R.id.home_find_user_status_tv);
		// No-disturb forces the value 3, which falls through to the hidden branch. Only 1 (online)
		// and 2 (in call) show the status row.
		int realOnLineStatus = user.getNodisturbStatus() == 1 ? 3 : user.getOnlineStatus();
		if (realOnLineStatus == 1) {//在线
			statusLinear.setVisibility(View.VISIBLE);
			statusImg.setImageResource(R.drawable.videofind_call_online_point_icon);
			statusTv.setText(onlineText);
		} else if (realOnLineStatus == 2) {//通话中
			statusLinear.setVisibility(View.VISIBLE);
			statusImg.setImageResource(R.drawable.videofind_call_incall_point_icon);
			statusTv.setText(inCallText);
		} else {
			statusLinear.setVisibility(View.GONE);
		}
		// For values other than 1, 2 and 3, the say icon is left unchanged and keeps whatever a
		// recycled row last showed.
		if (user.getTotalStatus() == 1) {
			callVideoImg.setVisibility(View.VISIBLE);
			sayImage.setVisibility(View.GONE);
			callVideoImg.setImageResource(R.drawable.videofind_call_icon);
		} else {
			callVideoImg.setVisibility(View.GONE);
			sayImage.setVisibility(View.VISIBLE);
			if (user.getTotalStatus() == 3) {
				sayImage.setImageResource(R.drawable.home_dynamic_user_no_say_icon);
			} else if (user.getTotalStatus() == 2) {
				sayImage.setImageResource(R.drawable.home_dynamic_user_say_icon);
			}
		}
		countryTv.setText(user.getCountryName());
		if (!TextUtils.isEmpty(user.getCountryIcon())) {
			flagImg.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(flagImg, user.getCountryIcon(), true, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
		} else {
			flagImg.setVisibility(View.GONE);
		}
		String age = AgeCalculator.calculateAge(user.getBirthday());
		nameTv.setText(user.getName() + ", " + age);
		// New listeners on every bind, so a recycled view acts on the bean and position it
		// currently shows.
		callVideoImg.setOnClickListener(new CallClickListener(user, position));
		sayImage.setOnClickListener(new SayClickListener(user, position));
	}
	
	/**
	 * These timestamps are shared by all rows, so the 500 ms window applies across items, not per
	 * row.
	 */
	private long lastSayClickTime = 0;
	private long lastCallClickTime = 0;
	
	class SayClickListener implements View.OnClickListener {
		DynamicBean bean;
		private int position = 0;
		public SayClickListener(DynamicBean bean, int position) {
			this.bean = bean;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			long currentTime = System.currentTimeMillis();
			// The timestamp updates before the isSay check, so a tap on an already-said item still
			// starts the 500 ms window.
			if (currentTime - lastSayClickTime > 500) {
				lastSayClickTime = currentTime;
				if(bean.isSay()) {
					return;
				}
				if (UserInfoBean.isUserVip()) {
					ReportSender.report(DynamicListAdapter.this.mContext, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_901, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, bean.getUserId(), AppConstants.DEFAULT_VALUE);
					com.oblalio.holachat.home.util.HomeApi.say(WemeApplication.appContext, bean.getUserId(), new Callback() {
						@Override
						public void onSuccess(Object data) {
							// The position is the one captured at bind time. If the list changes
							// before the reply arrives, it can point to a different row.
							BroadcastSender.sendHomePageOperation(1,position);
						}
						@Override
						public void onFailure(Object data) {
							ToastUtils.showToastMessage(WemeApplication.appContext, DynamicListAdapter.this.mContext.getResources().getString(R.string.say_dynamic_fail));
						}
					});
				} else {
					Broadcasts.sendPayVip(3);
				}
			}
		}
	}
	
	class CallClickListener implements View.OnClickListener {
		DynamicBean bean;
		public CallClickListener(DynamicBean bean, int position) {
			this.bean = bean;
		}
		@Override
		public void onClick(View v) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastCallClickTime > 500) {
				lastCallClickTime = currentTime;
				final String userId = bean.getUserId();
				// Reported before the VIP check, so taps by non-VIP users are also recorded.
				ReportSender.reportWithArgs4(activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_904, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, userId, "" + bean.getWealth(), AppConstants.DEFAULT_VALUE);
				if (UserInfoBean.isUserVip()) {
					com.oblalio.holachat.home.util.HomeApi.requestCallVideo(userId, new Callback() {

						@Override
						public void onSuccess(Object data) {
							VideoCallManager.getInstance(activity.getApplicationContext()).startVideoCall(activity,
									currentUser, bean.getUserId(), AppConstants.CALL_SOURCE, StatisticsCodes.CODE_904, 2);
						}

						@Override
						public void onFailure(Object data) {
							// The callback can arrive after the activity has finished, so the
							// toast is shown only while it is alive.
							if (DensityUtil.isActivityAlive(activity)) {
								ToastUtils.showToastMessage(activity.getApplicationContext(),
										activity.getResources().getString(R.string.call_video_fail_show));
							}
						}
					});
				} else {
					Broadcasts.sendPayVip(3);
				}
			}
		}
	}
}
