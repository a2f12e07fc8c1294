package com.oblalio.holachat.home.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.avchatkit.common.util.OfficialUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.launch.ChatLauncher;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.fragment.NotifyFragment;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.video.bean.CallUserStatus;

import app.api.Navigator;

public class NotifyItemHolder {

	private ImageView headImageView, noVideoImage, noImImage;
	private TextView nameText, contentText, timeText, unreadText;
	private View itemView;
	private Context context;
	private RecentContact recentContact;
	private ImageLoader imageLoader;
	private int avatarWidth = 0, avatarHeight = 0;
	private static DisplayImageOptions imageOptions;

	public NotifyItemHolder(Context context, View itemView) {
		this.context = context;
		this.itemView = itemView;
		HomeHelper.init();
		findViews(itemView);
		setItemClickListeners();
		initImageConfig();
	}

	private void setItemClickListeners() {
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasValidContact()) {
					ChatLauncher.startChatWithUserId(context, recentContact.getContactId() + "",
							true, false, "NOTIFY_FRAGMENT");
				}
			}
		});

		headImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasValidContact()) {
					UserInfoBean user = NotifyFragment.userInfoMap.get(recentContact
							.getContactId() + "");
					if (user != null) {
						if (!UserInfoBean.isAssistant(user.getUserId())) {
							Navigator.openUserDetail((Activity) context, user.getUserId());
						}
					}
				}
			}
		});
	}

	private void findViews(View view) {
		headImageView = (ImageView) view
				.findViewById(R.id.notify_item_head_imageV);
		nameText = (TextView) view.findViewById(R.id.notify_item_name_textV);
		contentText = (TextView) view
				.findViewById(R.id.notify_item_content_textV);
		timeText = (TextView) view.findViewById(R.id.notify_item_time_textV);
		noVideoImage = (ImageView) view
				.findViewById(R.id.notify_item_no_video_imageV);
		noImImage = (ImageView) view
				.findViewById(R.id.notify_item_no_im_imageV);
		unreadText = (TextView) view
				.findViewById(R.id.notify_item_unread_num_textV);
	}

	private void initImageConfig() {
		if (imageOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.head_defualt_icon);
			builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
			builder.showImageOnFail(R.drawable.head_defualt_icon);
			builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.displayer(new RoundedBitmapDisplayer(100));
			imageOptions = builder.build();
		}

		imageLoader = ImageLoader.getInstance();
		itemView.getLayoutParams().height = DensityUtil.dpToPx(75.0F);
		avatarWidth = DensityUtil.dpToPx(45.0F);
		avatarHeight = DensityUtil.dpToPx(45.0F);
	}

	private boolean hasValidContact() {
		return recentContact != null
				&& !TextUtils.isEmpty(recentContact.getContactId());
	}

	public void bind(RecentContact data) {
		if (data == null) {
			return;
		}
		recentContact = data;
		noImImage.setVisibility(View.GONE);
		noVideoImage.setVisibility(View.GONE);
		int unReadCount = data.getUnreadCount();
		if (unReadCount == 0) {
			unreadText.setVisibility(View.GONE);
		} else {
			unreadText.setVisibility(View.VISIBLE);
			int count = unReadCount;
			count = count > 99 ? 99 : count;
			unreadText.setText(String.valueOf(count));
		}

		UserInfoBean user = NotifyFragment.userInfoMap
				.get(data.getContactId() + "");
		if (user != null) {
			if (!TextUtils.isEmpty(user.getNickname())) {
				nameText.setText(user.getNickname());
			} else {
				nameText.setText("");
			}

			if (1 == user.getOfficialStatus()) {
				nameText.setCompoundDrawablePadding(DensityUtil.dpToPx(6.0F));
				nameText.setCompoundDrawables(null, null,
						OfficialUtil.getOfficialLogoBitmap(context), null);
			} else {
				nameText.setCompoundDrawables(null, null, null, null);
			}

			CallUserStatus cus = NotifyFragment.callStatusMap.get(user
					.getUserId());
			if (cus != null) {
				noImImage
						.setVisibility(cus.getImStatus() == 1 ? View.VISIBLE
								: View.GONE);
				noVideoImage
						.setVisibility(cus.getCallStatus() == 1 ? View.VISIBLE
								: View.GONE);
				if (cus.getImStatus() == 1) {
					unreadText.setVisibility(View.GONE);
				}
			}

			if (UrlBuilder.isHttpUrl(user.getHeadSmallUrl())) {
				String url = ImageUtils.buildResizedUrl(user.getHeadSmallUrl(),
						avatarWidth, avatarHeight);
				if (!url.equals(headImageView.getTag())) {
					imageLoader.displayImage(url, headImageView, imageOptions);
					headImageView.setTag(url);
				}
			} else {
				headImageView.setImageResource(R.drawable.head_defualt_icon);
			}
		} else {
			nameText.setText("");
		}

		if (!TextUtils.isEmpty(data.getContent())) {

			switch (data.getMsgType()) {
			case text:
				MoonUtil.identifyRecentVHFaceExpressionAndTags(
						NimUIKit.getContext(), contentText, data.getContent(),
						-1, 0.45f);
				break;
			case video:
				contentText.setText(UserJsonParser.isChinese ? "[视频]" : "[Video]");
				break;
			case audio:
				contentText.setText(UserJsonParser.isChinese ? "[音频]" : "[Audio]");
				break;
			case file:
				contentText.setText(UserJsonParser.isChinese ? "[文件]" : "[File]");
				break;
			case avchat:
				contentText.setText(UserJsonParser.isChinese ? "[音视频通话]" : "[Video]");
				break;
			case image:
				contentText.setText(UserJsonParser.isChinese ? "[图片]" : "[Photo]");
				break;
			default:
				contentText.setText(data.getContent());
			}
		} else {
			contentText.setText("");
		}

		String timeStr = DateUtils2.formatRelativeTime(data.getTime(),
				ServerTimeManager.getInstance(context.getApplicationContext())
						.getServerTimeMillis(), 2);

		timeText.setText(timeStr);
	}
}
