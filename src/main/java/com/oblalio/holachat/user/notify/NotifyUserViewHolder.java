package com.oblalio.holachat.user.notify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.ChatMessage;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.view.HeadPhotoTypeDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

/**
 * Binds one notification row for a ChatMessage. Only rows written by the current user get the
 * copy/delete menu.
 */
public class NotifyUserViewHolder {
	private Activity    activity;
	private View        notifyItem;
	private TextView    timeText;
	private ImageView   headImage;
	private TextView    nameText;
	private ImageView   genderImage;
	private TextView    contentText;
	private ImageView   vipImage;
	private int         avatarWidth;
	private int         avatarHeight;
	private boolean     clickable;
	private String      currentUserId;
	private HeadPhotoTypeDialog dialog;


	public NotifyUserViewHolder(Activity activity, View itemView, boolean clickable) {
		this.activity = activity;
		// The avatar is requested as a 50dp square, converted to pixels.
		avatarWidth = DensityUtil.dpToPx(50);
		avatarHeight = DensityUtil.dpToPx(50);
		this.clickable = clickable;
		// Read once at construction and compared with each bound message's author.
		currentUserId = UserInfoBean.getHolaUserId(activity);
		bindViews(itemView);
	}

	/**
	 * Replaces the item's click listener with a no-op. This way a reused row does not keep the
	 * menu listener from an earlier message; bind sets it again only for own messages.
	 */
	private void bindEmptyClick() {
		notifyItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private View bindViews(View itemView) {
		notifyItem = itemView.findViewById(R.id.msg_notitfy_item_linear);
		timeText = (TextView) itemView.findViewById(R.id.msg_notify_item_time_tv);
		headImage = (ImageView) itemView.findViewById(R.id.msg_notify_item_head_img);
		nameText = (TextView) itemView.findViewById(R.id.msg_notify_item_name_tv);
		genderImage = (ImageView) itemView.findViewById(R.id.msg_notify_item_gender_img);
		contentText = (TextView) itemView.findViewById(R.id.msg_notify_item_content_tv);
		vipImage = (ImageView) itemView.findViewById(R.id.user_vip_img);

		return itemView;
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
					// Stores the loaded URI as the view's tag.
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

	public void bind(final ChatMessage chatMessage) {
		if (chatMessage == null)
			return;
		final UserInfoBean userInfoBean = chatMessage.getUserInfo();
		if (userInfoBean != null) {
			String headUrl = userInfoBean.getHeadSmallUrl();
			// String concatenation turns a null nickname into the text "null" rather than
			// throwing.
			nameText.setText("" + userInfoBean.getNickname());
			loadHeadImage(headUrl);
			// Only "0" picks body_icon. Any other value, including null, picks girl_icon.
			if ("0".equals(userInfoBean.getGender())) {
				genderImage.setImageResource(R.drawable.body_icon);
			} else {
				genderImage.setImageResource(R.drawable.girl_icon);
			}
		}
		if (userInfoBean != null && "1".equals(userInfoBean.getVip())) {
			vipImage.setVisibility(View.VISIBLE);
		} else {
			vipImage.setVisibility(View.GONE);
		}

		MoonUtil.identifyRecentVHFaceExpressionAndTags(NimUIKit.getContext(), contentText,
				chatMessage.getText(), -1, 0.45f);
		// Relative day is measured against server time, not the device clock.
		String time = DateUtils2.formatRelativeDay(chatMessage.getTime(), ServerTimeManager
				.getInstance(activity).getServerTimeMillis());
		timeText.setText("" + time);
		bindEmptyClick();

		if (clickable) {
			headImage.setOnClickListener(new AvatarClickListener(userInfoBean));
		}
		// Comparing as strings lets a non-string user id match currentUserId.
		if (userInfoBean != null && currentUserId.equals("" + userInfoBean.getUserId())) {
			notifyItem.setBackgroundResource(R.drawable.user_info_item_selector_bg);
			notifyItem.setOnClickListener(new MessageItemClickListener(chatMessage));
		} else {
			// Other users' rows get a white background and keep the no-op click.
			notifyItem.setBackgroundResource(R.color.white);
		}
	}

	class MessageItemClickListener implements View.OnClickListener {
		ChatMessage message;

		public MessageItemClickListener(ChatMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			showMessageMenu(message);
		}
	}

	class AvatarClickListener implements View.OnClickListener {
		private UserInfoBean userInfo;

		public AvatarClickListener(UserInfoBean userInfo) {
			this.userInfo = userInfo;
		}

		@Override
		public void onClick(View v) {
			if (activity instanceof Activity) {
				Navigator.openUserDetail(activity, userInfo.getUserId());
			}
		}
	}

	/**
	 * 显示复制、删除菜单
	 *
	 * @param message 选中的消息
	 */
	public void showMessageMenu(final ChatMessage message) {
		// One dialog per holder, created on first use. Its listener is replaced on every call so
		// it always acts on the message passed in.
		if (dialog == null) {
			dialog = new HeadPhotoTypeDialog(activity);
		}
		dialog.setListener(new HeadPhotoTypeDialog.OnHeadTypeSelectedListener() {
			@Override
			public void onTypeSelected(int id) {
				switch (id) {
				case 1: //复制
					DeviceUtils.copyToClipboard(activity, message.getText());
					ToastUtils.showShortToast(activity, 0, 13,
							activity.getResources().getString(R.string.show_copy_success));
					break;
				case 2: //删除
					UserApi.markRatingDone(WemeApplication.appContext, message.getUuid(), new Callback() {
						@Override
						public void onFailure(Object o) {
							ToastUtils.showShortToast(activity, 0, 13,
									activity.getResources().getString(R.string
											.delete_msg_fail_tips));
						}

						@Override
						public void onSuccess(Object o) {
							// On success the uuid is broadcast. This holder does not remove the
							// row itself.
							Broadcasts.sendDeleteMsgDetailSuccess(message.getUuid());
							ToastUtils.showShortToast(activity, 0, 13,
									activity.getResources().getString(R.string
											.delete_msg_success_tips));
						}
					});
					break;
				}
			}

			@Override
			public void cancel() {

			}
		});

		dialog.setLabels(com.oblalio.holachat.comm.DensityUtil.getString(R.string.msg_copy), com.oblalio.holachat
				.comm.DensityUtil.getString(R.string.msg_delete));
		dialog.showDialog();

	}
}
