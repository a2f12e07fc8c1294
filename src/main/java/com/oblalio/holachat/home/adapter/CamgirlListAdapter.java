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

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.bean.CamgirlItemBean;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.video.VideoCallManager;

import java.util.List;

/**
 * 
 * @ClassName CamgirlListAdapter
 * 
 * @Description 女主播列表适配器
 *
 */
public class CamgirlListAdapter extends com.zhy.adapter.recyclerview.CommonAdapter {
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int coverMargin = 0;
	private ImageLoader imageLoader;
	private Activity activity;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions coverOptions;
	private UserInfoBean currentUser;
	private String onlineText = "";
	private String inCallText = "";
	private boolean isCamgirl;//当前用户是否为女主播,是则隐藏视频通话按钮

	/**
	 * Unlike the dynamic list, this constructor also decides once whether the current user is a
	 * camgirl.
	 */
	public CamgirlListAdapter(Activity context, int layoutId, List dataList) {
		super(context, layoutId, dataList);
		this.activity = context;
		int picRadius =  DensityUtil.dpToPx(13);
		if (coverOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.color.uil_failure);
			builder.showImageForEmptyUri(R.color.uil_failure);
			builder.showImageOnFail(R.color.uil_failure);
			builder.displayer(new RoundedBitmapDisplayer(picRadius));
			builder.imageScaleType(ImageScaleType.EXACTLY);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(Bitmap.Config.ARGB_8888);
			coverOptions = builder.build();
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
		// Two columns with three 10dp gaps. On a 1080px screen with 10dp = 30px this gives 495 x
		// 695.
		itemWidth = (ImageUtils.screenWidth - DensityUtil.dpToPx(10) * 3) / 2;
		itemHeight = itemWidth * 243 / 173;
		currentUser = HomeHelper.getCurrentUser();
		// currentUser must be non-null when the adapter is created. The result is not re-read
		// later.
		isCamgirl = UserInfoBean.isCamgirl(currentUser.getUserType());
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
		// t must be a CamgirlItemBean that holds a CamgirlInfo.
		CamgirlItemBean bean = (CamgirlItemBean) t;
		CamgirlInfo user = bean.getCamgirl();
		ImageView coverImg = (ImageView) holder.getView(R.id.home_find_item_bg_imageV);
		// The cell size is applied only when the view already has layout params.
		if (coverImg != null && coverImg.getLayoutParams() != null) {
			RelativeLayout.LayoutParams coverLP = (RelativeLayout.LayoutParams) coverImg.getLayoutParams();
			coverLP.width = itemWidth;
			coverLP.height = itemHeight;
			coverImg.setLayoutParams(coverLP);
		}
		String imageUrl;

		// With no first cover, the row shows the placeholder colour even if a video background
		// exists. When both exist, the video background wins.
		if (!TextUtils.isEmpty(user.getFirstCover())) {
			if (!TextUtils.isEmpty(user.getVideoBgUrl())) {
				imageUrl = ImageUtils.buildResizedUrlWithMode(user.getVideoBgUrl(), itemWidth, itemHeight, 0);
			} else {
				imageUrl = ImageUtils.buildResizedUrlWithMode(user.getFirstCover(), itemWidth, itemHeight, 0);
			}
			// Same tag check as the dynamic list: the same URL is not reloaded, and a different
			// URL replaces the image.
			if (!imageUrl.equals(coverImg.getTag())) {
				this.imageLoader.displayImage(imageUrl, coverImg, coverOptions);
				coverImg.setTag(imageUrl);
			}
		} else {
			coverImg.setImageResource(R.color.color_eaeaea);
			coverImg.setTag("");
		}
		ImageView flagImg = (ImageView) holder.getView(R.id.home_find_country_img);
		TextView countryTv = (TextView) holder.getView(R.id.home_find_country_tv);
		TextView nameTv = (TextView) holder.getView(R.id.home_find_name_tv);
		ImageView callVideoImg = (ImageView) holder.getView(R.id.home_find_callvideo_img);
		// Set in both branches because recycled rows keep the previous visibility.
		if (isCamgirl) {
			callVideoImg.setVisibility(View.GONE);
		} else {
			callVideoImg.setVisibility(View.VISIBLE);
		}
		LinearLayout statusLinear = (LinearLayout) holder.getView(R.id.home_find_user_status_linear);
		ImageView statusImg = (ImageView) holder.getView(R.id.home_find_user_status_img);
		TextView statusTv = (TextView) holder.getView(R.id.home_find_user_status_tv);
		// No-disturb maps to 3, which hides the status row. Only 1 and 2 are shown.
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
		// Rebound on every bind so the listener targets the user this row currently shows.
		callVideoImg.setOnClickListener(new CamgirlCallListener(user));
	}

	class CamgirlCallListener implements View.OnClickListener {
		CamgirlInfo info;

		public CamgirlCallListener(CamgirlInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View view) {
			// No click throttle or VIP check here. Every tap starts a video call tagged with
			// CODE_410.
			VideoCallManager.getInstance(WemeApplication.appContext).startVideoCall(activity,
					currentUser, info.getUserId(), AppConstants.CALL_SOURCE, StatisticsCodes.CODE_410, AVChatType.VIDEO.getValue());
		}
	}
}
