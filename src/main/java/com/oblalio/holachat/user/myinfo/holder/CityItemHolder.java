package com.oblalio.holachat.user.myinfo.holder;


import com.oblalio.holachat.comm.DensityUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.user.bean.CamgirlDetail;

/**
 * Fills one city-list row from a CamgirlDetail. It is built once per row view and rebound as the
 * row is reused.
 */
public class CityItemHolder {

	private Context context;

	private TextView nicknameText;
	private ImageView headImage;

	private TextView onlineText;
	private TextView dearText;
	private ImageView statusImage;
	private ImageView vipImage;
	private int avatarSize = 0;
	private ImageView countryImage;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ImageView sexImage;

	public CityItemHolder(Context context, View view) {
		this.context = context;
		// Avatar side in pixels for 70dp. It is used as both width and height when asking for a
		// sized avatar URL.
		avatarSize = DensityUtil.dpToPx(70f);

		bindViews(view);
		initImageOptions();
		DensityUtil.getString(R.string.city_item_autograph);
		DensityUtil.getString(R.string.city_item_autograph_default);
	}

	private void bindViews(View view) {

		headImage = (ImageView) view
				.findViewById(R.id.city_item_head_imageV);
		sexImage = (ImageView) view.findViewById(R.id.dynamic_head_sex_img);
		nicknameText = (TextView) view
				.findViewById(R.id.city_item_nickname_textV);
		TextView signatureText = (TextView) view
				.findViewById(R.id.city_item_signature_textV);
		countryImage = (ImageView) view.findViewById(R.id.dynamic_country_img);
		dearText = (TextView) view.findViewById(R.id.dynamic_dear_tv);
		vipImage = (ImageView) view.findViewById(R.id.dynamic_user_vip_img);
		statusImage = (ImageView) view.findViewById(R.id.city_item_status_img);

		onlineText = (TextView) view
				.findViewById(R.id.city_item_online_textV);
		onlineText.setTextColor(context.getResources().getColor(R.color.color_15cf9c));
		onlineText.setVisibility(View.VISIBLE);

	}

	private void initImageOptions() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}

		if (displayOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.head_defualt_icon);
			builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
			builder.showImageOnFail(R.drawable.head_defualt_icon);
			builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.displayer(new RoundedBitmapDisplayer(200));
			displayOptions = builder.build();
		}
	}

	/**
	 * A null detail or null user info returns without touching the views, so a reused row keeps
	 * the previous user's content.
	 */
	public void bindUser(CamgirlDetail camgirl) {
		if (camgirl == null) {
			return;
		}
		UserInfoBean camgirlInfo = camgirl.getCamgirlInfo();
		if (camgirlInfo != null) {
			// With an invalid URL, the default head image is shown and the tag cleared.
			if (UrlBuilder.isHttpUrl(camgirlInfo.getHeadSmallUrl())) {
				String url = ImageUtils.buildResizedUrl(
						camgirlInfo.getHeadSmallUrl(), avatarSize, avatarSize);
				// The tag holds the last requested URL, so rebinding the same user does not
				// restart the image load.
				if (!url.equals(headImage.getTag())) {
					headImage.setTag(url);
					imageLoader.displayImage(url, headImage,
							displayOptions);
				}
			} else {
				imageLoader.displayImage(null, headImage, displayOptions);
				headImage.setTag(null);
			}

			if (!TextUtils.isEmpty(camgirlInfo.getNickname())) {
				nicknameText.setText(camgirlInfo.getNickname());
			} else {
				nicknameText.setText("");
			}

			// Do-not-disturb (1) overrides the online status by forcing 3. Value 3 falls into the
			// branch that hides the indicator.
			int lineStatu = 0;
			if (camgirlInfo.getNodisturbStatus() == 1){
				lineStatu = 3;
			}else{
				lineStatu = camgirlInfo.getOnlineStatus();
			}

			// Only 1 and 2 show a status icon and text. Any other value hides both.
			if (lineStatu == 1) {
				onlineText.setVisibility(View.VISIBLE);
				statusImage.setVisibility(View.VISIBLE);
				statusImage
						.setImageResource(R.drawable.home_tab_status_online_icon);
				onlineText.setText(context.getResources().getString(
						R.string.user_statu_line));
				onlineText.setTextColor(context.getResources().getColor(
						R.color.color_54e9a7));
			} else if (lineStatu == 2){
				onlineText.setVisibility(View.VISIBLE);
				statusImage.setVisibility(View.VISIBLE);
				statusImage
						.setImageResource(R.drawable.home_tab_status_busy_icon);
				onlineText.setText(context.getResources().getString(
						R.string.user_statu_busy));
				onlineText.setTextColor(context.getResources().getColor(
						R.color.color_f99f6a));
			}else{
				onlineText.setVisibility(View.GONE);
				statusImage.setVisibility(View.GONE);
			}
			dearText.setText("" + camgirlInfo.getDearValue());
			// Gender "0" picks user_body. Any other value, null included, picks user_girl.
			if ("0".equals(camgirlInfo.getGender())) {
				sexImage.setImageResource(R.drawable.user_body);
			} else {
				sexImage.setImageResource(R.drawable.user_girl);
			}
			/** 如果 vip 为1，则显示VIP */
			if ("1".equals(camgirlInfo.getVip())) {
				vipImage.setVisibility(View.VISIBLE);
			} else {
				vipImage.setVisibility(View.GONE);
			}
			// An empty or null icon hides the country image instead of loading it.
			if(!TextUtils.isEmpty(camgirlInfo.getCountryIcon())) {
				countryImage.setVisibility(View.VISIBLE);
				ImageLoaderHelper.displayImage(countryImage, camgirlInfo.getCountryIcon(),true, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
			}else{
				countryImage.setVisibility(View.GONE);
			}

		}

	}

}
