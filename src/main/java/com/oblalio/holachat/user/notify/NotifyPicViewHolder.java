package com.oblalio.holachat.user.notify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.user.bean.UserProfile;
import com.oblalio.holachat.user.format.DateUtils2;

import app.api.Broadcasts;
import app.api.Navigator;

/**
 * Binds a notification row about a post with a thumbnail. Clicking the row opens the message
 * detail.
 */
public class NotifyPicViewHolder {
	private Activity    activity;
	private View        notifyItem;
	private TextView    timeText;
	private ImageView   headImage;
	private TextView    nameText;
	private ImageView   genderImage;
	private ImageView   praiseImage; //赞
	private TextView    contentText;
	private ImageView   picImage;
	private ImageView   videoIcon;
	private TextView    videoTimeText;
	private int         avatarWidth;
	private int         avatarHeight;
	private int         picSize;
	/**
	 * position and item are kept from bind because the click listener reads them at click time.
	 */
	private int         position = 0;
	private UserProfile item;


	public NotifyPicViewHolder(Activity activity, View itemView) {
		this.activity = activity;
		avatarWidth = DensityUtil.dpToPx(45);
		avatarHeight = DensityUtil.dpToPx(45);
		// The thumbnail is a 66dp square and the avatar a 45dp square, converted to pixels.
		picSize = DensityUtil.dpToPx(66);
		bindViews(itemView);
	}

	private void bindClick() {
		notifyItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openMsgDetail(activity,item.getMsgBean(), item.getMsgBean().getUserId(), item.getMsgBean().getMessageId(), false, null, true);
				// Sent after opening the detail, carrying the row position and the avatar URL.
				Broadcasts.sendPositionAndId("com.oblalio.holachatBROADCAST_MSG_NOTIFY_CLICKER", position, item.getAvatarUrl());
			}
		});
	}

	private View bindViews(View itemView) {
		notifyItem = itemView.findViewById(R.id.msg_notitfy_item_linear);
		timeText = (TextView) itemView.findViewById(R.id.msg_notify_item_time_tv);
		headImage = (ImageView) itemView.findViewById(R.id.msg_notify_item_head_img);
		nameText = (TextView) itemView.findViewById(R.id.msg_notify_item_name_tv);
		genderImage = (ImageView) itemView.findViewById(R.id.msg_notify_item_gender_img);
		praiseImage = (ImageView) itemView.findViewById(R.id.msg_notify_item_praise_img);
		contentText = (TextView) itemView.findViewById(R.id.msg_notify_item_content_tv);
		RelativeLayout picRelat = (RelativeLayout) itemView.findViewById(R.id.msg_notify_item_pic_relat);
		picImage = (ImageView) itemView.findViewById(R.id.msg_notify_item_pic_img);
		videoIcon = (ImageView) itemView.findViewById(R.id.msg_notify_item_video_img);
		videoTimeText = (TextView) itemView.findViewById(R.id.msg_notify_item_video_time_tv);

		return itemView;
	}

	private void loadPic(String url) {
		url = ImageUtils.buildResizedUrlWithMode(url, picSize, picSize, 0);
		ImageLoader.getInstance().displayImage(url, picImage, ImageLoaderHelper.getRoundedOptions
					(true), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
			}
		});
	}

	private void loadHeadImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			url = ImageUtils.buildResizedUrlWithMode(url, avatarWidth, avatarHeight, 0);
			ImageLoaderHelper.displayHeadIcon(headImage, url, true, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					view.setTag(imageUri);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	public void bind(UserProfile item, int position) {
		if (item == null)
			return;
		this.position = position;
		this.item = item;
		UserInfoBean userInfoBean = item.getUserInfo();
		if (userInfoBean != null) {
			String headUrl = userInfoBean.getHeadSmallUrl();
			nameText.setText("" + userInfoBean.getNickname());
			loadHeadImage(headUrl);
			if ("0".equals(userInfoBean.getGender())) {
				genderImage.setImageResource(R.drawable.user_body);
			} else {
				genderImage.setImageResource(R.drawable.user_girl);
			}
		}
		// "1000" shows the praise icon and fixed praise text. "2000" hides the icon and renders
		// the signature with emoji.
		if ("1000".equals(item.getNickname())) {
			praiseImage.setVisibility(View.VISIBLE);
			contentText.setText(R.string.msg_praise);
		}else if("2000".equals(item.getNickname())){
			praiseImage.setVisibility(View.GONE);
			MoonUtil.identifyRecentVHFaceExpressionAndTags(NimUIKit.getContext(), contentText,
					item.getSignature(), -1, 0.45f);
		}
		// A video takes precedence over pictures. Otherwise only the first picture is shown.
		if (!TextUtils.isEmpty(item.getMsgBean().getVideoUrl())) {
			videoIcon.setVisibility(View.VISIBLE);
			// A duration of 0 hides the label. Seconds are multiplied to milliseconds for
			// formatting, e.g. 75 becomes 75000.
			if (item.getMsgBean().getVideoTime() == 0) {
				videoTimeText.setVisibility(View.GONE);
			} else {
				videoTimeText.setVisibility(View.VISIBLE);
				videoTimeText.setText("" + UserJsonParser.formatDuration(item.getMsgBean().getVideoTime() * 1000));
			}
			loadPic(item.getMsgBean().getVideoBgUrl());
		} else {
			videoIcon.setVisibility(View.GONE);
			videoTimeText.setVisibility(View.GONE);
			if (item.getMsgBean().getUserPicBeans() != null && item.getMsgBean().getUserPicBeans()
					.size() > 0) {
				UserPicBean userPicBean = item.getMsgBean().getUserPicBeans().get(0);
				loadPic(userPicBean.getPicUrl());
			} else {
				ImageLoader.getInstance().cancelDisplayTask(picImage);
				picImage.setImageDrawable(null);
			}
		}
		// getCountry is parsed as a long timestamp. Non-numeric text throws NumberFormatException,
		// and empty text leaves the time label unchanged.
		if(!TextUtils.isEmpty(item.getCountry())){
			timeText.setText(DateUtils2.formatRelativeTime(Long.parseLong(item.getCountry()), ServerTimeManager
					.getInstance(activity).getServerTimeMillis(),2));
		}
		// Set last, after item and position have been assigned.
		bindClick();
	}
}
