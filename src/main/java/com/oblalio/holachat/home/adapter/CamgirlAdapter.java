package com.oblalio.holachat.home.adapter;


import deviceinfo.util.DeviceUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.view.RoundRectLayout;

import app.api.Navigator;

import java.util.List;

public class CamgirlAdapter extends com.zhy.adapter.recyclerview.CommonAdapter {
	private Context context;
	private int coverSize = 0;

	/**
	 * Loader and display options are static, so the first adapter builds them and every later
	 * instance shares them.
	 */
	private static ImageLoader imageLoader;
	private static DisplayImageOptions displayOptions;

	public CamgirlAdapter(Context context, int layoutId, List datas) {
		super(context, layoutId, datas);
		this.context = context;

		// 加载图片类
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}

		// Covers are requested as 150dp squares through the resized URL.
		this.coverSize = DensityUtil.dpToPx(150f);

		if (displayOptions == null) {
			// 设置图片加载
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.color.uil_failure)
					.showImageOnFail(R.color.uil_failure)
					.showImageOnLoading(R.color.uil_failure)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);

			displayOptions = builder.build();
		}
	}


	/**
	 * Rounded 8dp corners are applied once per created holder rather than on every bind.
	 */
	@Override
	public com.zhy.adapter.recyclerview.base.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
		com.zhy.adapter.recyclerview.base.ViewHolder holder = super.onCreateViewHolder(parent, layoutId);
		View roundView = holder.getView(R.id.second_fragment_camgirl_item_roundRectLayout);

		((RoundRectLayout) roundView).setRoundMode(1);
		((RoundRectLayout) roundView).setCornerRadius(DeviceUtils.dpToPx(mContext, 8f));

		return holder;
	}


	/**
	 * Binds one grid cell. An entry with an empty user id is the "more" cell: its name, country
	 * and status rows are hidden, and only the more text and the cover show.
	 */
	@Override
	protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder view, Object item, int postion) {

		CamgirlInfo camgirlBean = (CamgirlInfo) item;

		String headUrl = "";

		View itemLayout = view.getView(R.id.second_fragment_camgirl_item_layout);
		ImageView imgV = (ImageView) view.getView(R.id.second_fragment_camgirl_item_imageV);
		
		LinearLayout nickname_linear = (LinearLayout) view.getView(R.id.second_fragment_camgirl_item_nickname_linear);
		TextView textV = (TextView) view.getView(R.id.second_fragment_camgirl_item_nickname_textV);

		LinearLayout country_linear = (LinearLayout) view.getView(R.id.second_fragment_camgirl_item_country_linear);
		ImageView country_img = (ImageView) view.getView(R.id.second_fragment_camgirl_item_country_img);
		TextView country_tv = (TextView) view.getView(R.id.second_fragment_camgirl_item_countryname_tv);

		LinearLayout online_linear = (LinearLayout) view.getView(R.id.second_fragment_camgirl_item_online_linear);
		ImageView online_img = (ImageView) view.getView(R.id.second_fragment_camgirl_item_online_img);
		TextView online_tv = (TextView) view.getView(R.id.second_fragment_camgirl_item_online_tv);

		TextView more_tv = (TextView) view.getView(R.id.second_fragment_camgirl_item_more_tv);

		//更多
		if (TextUtils.isEmpty(camgirlBean.getUserId())) {
			nickname_linear.setVisibility(View.GONE);
			country_linear.setVisibility(View.GONE);
			online_linear.setVisibility(View.GONE);

			more_tv.setVisibility(View.VISIBLE);

			more_tv.setOnClickListener(moreClickListener);
		}else {

			nickname_linear.setVisibility(View.VISIBLE);
			country_linear.setVisibility(View.VISIBLE);
			more_tv.setVisibility(View.GONE);

			String nickname = "";
			String countryName = "";
			String countryIcon = "";
			String age = "";
			age = AgeCalculator.calculateAge(camgirlBean.getBirthday());
			if (!TextUtils.isEmpty(camgirlBean.getNickname())) {
				nickname = camgirlBean.getNickname();
			}	
			// The age is appended only when a nickname exists. Otherwise the text is set to the
			// empty nickname.
			if (!TextUtils.isEmpty(nickname)) {
				textV.setText(nickname + ", " + age);
			}else {
				textV.setText(nickname);
			}

			countryIcon = camgirlBean.getCountryIcon();
			if (!TextUtils.isEmpty(countryIcon)) {
				country_img.setVisibility(View.VISIBLE);
				ImageLoaderHelper.displayImage(country_img, camgirlBean.getCountryIcon(), true, new SimpleImageLoadingListener(){

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

				});
			}else {
				country_img.setVisibility(View.GONE);
			}

			countryName = camgirlBean.getCountryName();
			country_tv.setText(countryName + "");

			// 免打扰时按状态 3 处理, 不显示在线状态
			int onlineStatu = 0;
			if (camgirlBean.getNodisturbStatus() == 1) {
				onlineStatu = 3;
			} else {
				onlineStatu = camgirlBean.getOnlineStatus();
			}
			// Status 1 and 2 share the same label and differ only in color and icon. Any other
			// value, including 3, hides the status row.
			if(onlineStatu == 1) {
				online_tv.setText(R.string.user_statu_line);
				online_tv.setTextColor(context.getResources().getColor(R.color.color_54e9a7));
				online_img.setImageResource(R.drawable.home_tab_status_online_icon);
				online_linear.setVisibility(View.VISIBLE);
			}
			else if(onlineStatu == 2) {
				online_tv.setText(R.string.user_statu_line);
				online_tv.setTextColor(context.getResources().getColor(R.color.color_f99f6a));
				online_img.setImageResource(R.drawable.home_tab_status_busy_icon);
				online_linear.setVisibility(View.VISIBLE);
			}
			else {
				online_linear.setVisibility(View.GONE);
			}
		}
	
		// The cover is bound for every cell, including the more cell. The tag holds the last URL
		// so a rebind with the same URL skips reloading, and the empty tag left by a missing cover
		// forces the next load.
		if (!TextUtils.isEmpty(camgirlBean.getFirstCover())) {
			headUrl = ImageUtils.buildResizedUrlWithMode(camgirlBean.getFirstCover(), coverSize, coverSize, 0);
			if (!headUrl.equals(imgV.getTag())) {
				imageLoader.displayImage(headUrl, imgV, displayOptions);
				imgV.setTag(headUrl);
			}
		}
		else{
			imgV.setImageResource(R.color.color_eaeaea);
			imgV.setTag("");
		}

		// One listener serves all cells, so each cell carries its bean in the tag for the listener
		// to read back.
		itemLayout.setTag(camgirlBean);
		itemLayout.setOnClickListener(itemClickListener);
	}


	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag != null && tag instanceof CamgirlInfo) {
				// Navigation needs an Activity; with any other context the click does nothing.
				if (context instanceof Activity) {
					CamgirlInfo camgirlBean = (CamgirlInfo) tag;
					// An entry without a user id opens the find-more page instead of a user
					// detail.
					if(TextUtils.isEmpty(camgirlBean.getUserId())) {
						HomeNavigator.openFindMoreIfVip((Activity) context);
					}else {
						Navigator.openUserDetail((Activity) context, camgirlBean.getUserId());		
					}
				}
			}		
		}
		
	};
	
	
	private View.OnClickListener moreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			HomeNavigator.openFindMoreIfVip((Activity) context);
			
		}
		
	};

}
