package com.oblalio.holachat.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.holachat.R;
import com.oblalio.holachat.blacklist.util.BlacklistApi;
import com.oblalio.holachat.chat.request.ChatApi;
import com.oblalio.holachat.chat.bean.ChatSettingBean;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.video.bean.CallUserStatus;
import com.oblalio.holachat.view.TipsDialog;

import deviceinfo.util.DeviceUtils;
import de.greenrobot.event.EventBus;

/**
 * 聊天设置页面
 * 
 */
public class ChatSettingActivity extends BaseActivity {

	private ImageView					backImage;				// 返回按钮
	private TextView					titleText;				// 标题内容

	private TextView					nicknameText;			// 昵称
	private ImageView					headImage;				// 头像

	private ViewGroup					msgNoDisturbLayout;		// 聊天消息免打扰
	private ViewGroup					videoNoDisturbLayout;	// 视频语音免打扰
	private ViewGroup					clearHistoryLayout;		// 清除聊天消息记录
	private ViewGroup					blacklistLayout;		// 黑名单
	private ViewGroup					complainLayout;			// 投诉举报

	private ImageView					msgNoDisturbImage;		// 聊天消息免打扰状态(1：打开，0：关闭)
	private ImageView					videoNoDisturbImage;	// 视频语音免打扰状态(1：打开，0：关闭)
	private ImageView					blacklistImage;			// 黑名单状态(1：在，0：不在)
	private ImageView					complainImage;			// 投诉状态(0：未投诉，1：已投诉)

	private UserInfoBean				otherUserInfo;			// 对方信息
	private ChatSettingBean				settingBean;			// 设置数据

	private DisplayImageOptions			imageOptions;			// 头像显示配置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_setting_activity);

		findViews();
		bindListeners();
		getIntentData();
		// Without user info the page closes before any view setup or loading. All later code can
		// assume otherUserInfo is set.
		if (otherUserInfo == null) {
			// 没有用户信息此页面没有意义
			finish();
		} else {
			initViews();
			loadSettingData();
		}
	}

	/**
	 * 绑定视图和id
	 */
	private void findViews() {
		backImage = (ImageView) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		nicknameText = (TextView) findViewById(R.id.chat_setting_other_nickname_textV);
		headImage = (ImageView) findViewById(R.id.chat_setting_other_head_imageV);

		ViewGroup otherInfoLayout = (ViewGroup) findViewById(R.id.chat_setting_other_head_layout);
		msgNoDisturbLayout = (ViewGroup) findViewById(R.id.chat_setting_msg_no_disturb_layout);
		videoNoDisturbLayout = (ViewGroup) findViewById(R.id.chat_setting_video_no_disturb_layout);
		clearHistoryLayout = (ViewGroup) findViewById(R.id.chat_setting_clear_history_msg_layout);
		blacklistLayout = (ViewGroup) findViewById(R.id.chat_setting_blacklist_layout);
		complainLayout = (ViewGroup) findViewById(R.id.chat_setting_complain_layout);

		msgNoDisturbImage = (ImageView) findViewById(R.id.chat_setting_msg_no_disturb_imageV);
		videoNoDisturbImage = (ImageView) findViewById(R.id.chat_setting_video_no_disturb_imageV);
		blacklistImage = (ImageView) findViewById(R.id.chat_setting_blacklist_imageV);
		complainImage = (ImageView) findViewById(R.id.chat_setting_complain_imageV);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// 返回按钮监听
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// 打开消息免打扰
		msgNoDisturbLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settingBean != null) {
					// A status of 1 means do-not-disturb is on, so turning it off runs at once.
					// Turning it on only happens after the user confirms the dialog.
					if (settingBean.getImStatus() == 1) {
						updateMsgNoDisturb(true);
					} else {
						showMsgNoDisturbDialog();
					}
				}

			}
		});

		// 音视频免打扰
		videoNoDisturbLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settingBean != null) {
					// Same rule as the message setting: 1 turns off directly, and any other value
					// asks for confirmation first.
					if (settingBean.getCallStatus() == 1) {
						updateCallStatus(true);
					} else {
						showVideoNoDisturbDialog();
					}
				}

			}
		});

		// 清除聊天记录
		clearHistoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearHistoryDialog();
			}
		});

		// 加黑、移除
		blacklistLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settingBean != null) {
					if (settingBean.getBlacklistStatus() == 1) {
						showRemoveBlacklistDialog();
					} else {
						showAddBlacklistDialog();
					}
				}
			}
		});

		// 投诉举报
		complainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settingBean == null) {
					return;
				}
				// Only a user who has not yet been complained about can open the reason page. The
				// whole settings bean is passed along as "pageBean".
				if (settingBean.getComplainStatus() == 0) {
					Intent it = new Intent(ChatSettingActivity.this, ChatComplainReasonActivity.class);
					it.putExtra("pageBean", settingBean);
					startActivity(it);
				} else {
					showToast(getResources().getString(R.string.chat_setting_complain_num));
				}
			}
		});
	}

	/**
	 * 获得页面间的传值
	 */
	private void getIntentData() {
		if (getIntent() != null) {
			otherUserInfo = (UserInfoBean) getIntent().getSerializableExtra("otherUserInfo");
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// The options are built once and reused on every refresh.
		if (imageOptions == null) {
			DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
			imageOptionsBuilder.showImageOnLoading(R.drawable.head_defualt_icon);
			imageOptionsBuilder.showImageForEmptyUri(R.drawable.head_defualt_icon);
			imageOptionsBuilder.showImageOnFail(R.drawable.head_defualt_icon);
			imageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
			imageOptionsBuilder.cacheInMemory(true);
			imageOptionsBuilder.cacheOnDisk(true);
			imageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
			imageOptionsBuilder.displayer(new RoundedBitmapDisplayer(200));
			imageOptions = imageOptionsBuilder.build();
		}

		refreshViews();
	}

	/**
	 * 刷新视图显示
	 */
	private void refreshViews() {
		if (settingBean != null) {
			// Once data has loaded, the user info from the server replaces the one passed in the
			// intent, and the header shows that copy.
			otherUserInfo = settingBean.getOtherUserInfo();
			refreshMsgNoDisturbImage();
			refreshVideoNoDisturbImage();
			refreshBlacklistImage();
			refreshComplainVisibility();
		}

		if (otherUserInfo != null) {
			// The avatar URL asks for an image sized to the 64 dp view in pixels. For example, at
			// a density of 3 that is 192 by 192.
			int size = DensityUtil.dpToPx(64.0F);
			String url = ImageUtils.buildResizedUrl(otherUserInfo.getHeadSmallUrl(), size, size);
			ImageLoader.getInstance().displayImage(url, headImage, imageOptions);

			nicknameText.setText(otherUserInfo.getNickname());
		}

		// 标题
		titleText.setText(R.string.chat_setting_title);
	}

	/**
	 * 刷新聊天消息免打扰的显示
	 */
	private void refreshMsgNoDisturbImage() {
		if (settingBean != null) {
			// For message and call status, only 0 shows off and any other value shows on.
			if (settingBean.getImStatus() == 0) {
				msgNoDisturbImage.setImageResource(R.drawable.setting_select_status_off);
			} else {
				msgNoDisturbImage.setImageResource(R.drawable.setting_select_status_on);
			}
		}
	}

	/**
	 * 刷新视频语音免打扰的显示
	 */
	private void refreshVideoNoDisturbImage() {
		if (settingBean != null) {
			if (settingBean.getCallStatus() == 0) {
				videoNoDisturbImage.setImageResource(R.drawable.setting_select_status_off);
			} else {
				videoNoDisturbImage.setImageResource(R.drawable.setting_select_status_on);
			}
		}
	}

	/**
	 * 刷新黑名单状态显示
	 */
	private void refreshBlacklistImage() {
		if (settingBean != null) {
			// For the blacklist, only 1 shows on and any other value shows off.
			if (settingBean.getBlacklistStatus() == 1) {
				blacklistImage.setImageResource(R.drawable.setting_select_status_on);
			} else {
				blacklistImage.setImageResource(R.drawable.setting_select_status_off);
			}
		}
	}

	/**
	 * 刷新投诉显示(0：未投诉，1：已投诉)
	 */
	private void refreshComplainVisibility() {
		// There is no null check here. The only caller is refreshViews, and it calls this only
		// when settingBean is not null.
		if (settingBean.getComplainStatus() == 0) {
			complainImage.setVisibility(View.VISIBLE);
		} else {
			complainImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载设置数据
	 */
	private void loadSettingData() {
		// With no network the page stays open but settingBean stays null. Every switch except
		// clear history then ignores taps.
		if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
			return;
		}
		ChatApi.requestChatSettingInfo(getApplicationContext(), otherUserInfo.getUserId(), new Callback() {
			@Override
			public void onSuccess(Object result) {
				settingBean = (ChatSettingBean) result;
				refreshViews();
			}

			@Override
			public void onFailure(Object msg) {
				// If the data cannot be loaded the page closes, so the switches are never shown
				// with unknown states.
				showToast(getResources().getString(R.string.get_data_fail));
				finish();
			}
		});
	}

	/**
	 * 显示聊天消息免打扰的提示
	 */
	private void showMsgNoDisturbDialog() {
		String tipsMsg = getString(R.string.msg_no_disturb_tips);

		TipsDialog dialog = new TipsDialog(this, getString(R.string.tips_txt), tipsMsg, new TipsDialog.TipsActionListener() {
			@Override
			public void onOK() {
				updateMsgNoDisturb(false);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.setCancelText(getString(R.string.set_btn_cancelbtn_text));
		dialog.setOkText(getString(R.string.sure_btn));

		dialog.show();
	}

	/**
	 * 显示视频语音免打扰的提示
	 */
	private void showVideoNoDisturbDialog() {
		String tipsMsg = getString(R.string.video_no_disturb_tips);

		TipsDialog dialog = new TipsDialog(this, getString(R.string.tips_txt), tipsMsg, new TipsDialog.TipsActionListener() {
			@Override
			public void onOK() {
				updateCallStatus(false);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.setCancelText(getString(R.string.set_btn_cancelbtn_text));
		dialog.setOkText(getString(R.string.sure_btn));

		dialog.show();
	}

	/**
	 * 显示清除聊天记录的提示
	 */
	private void showClearHistoryDialog() {
		String tipsMsg = getString(R.string.clear_msg_tips);

		TipsDialog dialog = new TipsDialog(this, getString(R.string.tips_txt), tipsMsg, new TipsDialog.TipsActionListener() {
			@Override
			public void onOK() {
				// Only the local P2P history with this account is cleared. This does not wait for
				// settingBean, so it works even when loading failed.
				NIMClient.getService(MsgService.class).clearChattingHistory(
								otherUserInfo.getAccount(),
								SessionTypeEnum.P2P);
				// After the history is cleared, listeners are told which user it belongs to.
				EventBus.getDefault().post(new ValueHolder(otherUserInfo.getUserId(), 6));
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.setCancelText(getString(R.string.set_btn_cancelbtn_text));
		dialog.setOkText(getString(R.string.sure_btn));

		dialog.show();
	}

	/**
	 * 显示添加到黑名单的提示
	 */
	private void showAddBlacklistDialog() {
		String tipsMsg = getString(R.string.add_to_blacklist_tips2);

		TipsDialog dialog = new TipsDialog(this, getString(R.string.tips_txt), tipsMsg, new TipsDialog.TipsActionListener() {
			@Override
			public void onOK() {
				addToBlacklist();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.setCancelText(getString(R.string.set_btn_cancelbtn_text));
		dialog.setOkText(getString(R.string.sure_btn));

		dialog.show();
	}

	/**
	 * 显示从黑名单移除的提示
	 */
	private void showRemoveBlacklistDialog() {
		String tipsMsg = getString(R.string.remove_from_blacklist_tips);

		TipsDialog dialog = new TipsDialog(this, getString(R.string.tips_txt), tipsMsg, new TipsDialog.TipsActionListener() {
			@Override
			public void onOK() {
				removeFromBlacklist();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.setCancelText(getString(R.string.set_btn_cancelbtn_text));
		dialog.setOkText(getString(R.string.sure_btn));

		dialog.show();
	}

	/**
	 * 加入黑名单
	 */
	private void addToBlacklist() {
		// The blacklist state is shown as added before the server answers. onFailure sets it back
		// to 0, and onSuccess leaves it as it is.
		settingBean.setBlacklistStatus(1);
		refreshBlacklistImage();
		BlacklistApi.addToBlacklist(getApplicationContext(), settingBean.getOtherUserId(), new Callback() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFailure(Object msg) {
				showToast(getResources().getString(R.string.blacklist_removew_fail_show));
				settingBean.setBlacklistStatus(0);
				refreshBlacklistImage();
			}
		});
	}

	/**
	 * 从黑名单删除
	 */
	private void removeFromBlacklist() {
		// The blacklist state is shown as removed before the server answers. onFailure sets it
		// back to 1.
		settingBean.setBlacklistStatus(0);
		refreshBlacklistImage();
		BlacklistApi.removeFromBlacklist(getApplicationContext(), settingBean.getOtherUserId(), new Callback() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFailure(Object msg) {
				showToast(getResources().getString(R.string.blacklist_removew_fail_show));
				settingBean.setBlacklistStatus(1);
				refreshBlacklistImage();
			}
		});
	}

	/**
	 * 打开或关闭音视频免打扰
	 */
	private void updateCallStatus(final boolean isEnabled) {
		// This returns before settingBean is touched, so nothing changes on screen when there is
		// no user.
		if (otherUserInfo == null)
			return;

		// The flag is the opposite of the status stored here: true sets call status to 0 and false
		// sets it to 1. For example, tapping while the status is 1 calls this with true, the
		// status becomes 0 and the switch shows off. The screen changes before the request
		// returns, and a failure puts back the old value.
		settingBean.setCallStatus(isEnabled ? 0 : 1);
		refreshVideoNoDisturbImage();
		ChatApi.sendCallStatusToServer(getApplicationContext(), otherUserInfo.getUserId(), isEnabled, new Callback() {

			@Override
			public void onSuccess(Object result) {
				// The change is only broadcast after the server accepts it, so listeners never see
				// a value that later gets rolled back.
				notifySettingChanged();
			}

			@Override
			public void onFailure(Object msg) {
				settingBean.setCallStatus(isEnabled ? 1 : 0);
				refreshVideoNoDisturbImage();
				showToast(getResources().getString(R.string.chat_setting_operation));
			}
		});
	}

	/**
	 * 打开或关闭im消息免打扰
	 */
	private void updateMsgNoDisturb(final boolean isEnabled) {
		if (otherUserInfo == null)
			return;

		// Same flag rule as the call setting: true stores 0 and false stores 1. The screen changes
		// before the request, and a failure restores the previous status.
		settingBean.setImStatus(isEnabled ? 0 : 1);
		refreshMsgNoDisturbImage();
		ChatApi.sendIMStatusToServer(getApplicationContext(), otherUserInfo.getUserId(), isEnabled, new Callback() {

			@Override
			public void onSuccess(Object result) {
				notifySettingChanged();
			}

			@Override
			public void onFailure(Object msg) {
				settingBean.setImStatus(isEnabled ? 1 : 0);
				refreshMsgNoDisturbImage();
				showToast(getResources().getString(R.string.chat_setting_operation));
			}
		});
	}

	/**
	 * 通知设置成功
	 */
	private void notifySettingChanged() {
		// The event carries both statuses at once, so it also reports the setting that did not
		// change.
		CallUserStatus status = new CallUserStatus();
		status.setUserId(settingBean.getOtherUserId());
		status.setCallStatus(settingBean.getCallStatus());
		status.setImStatus(settingBean.getImStatus());
		EventBus.getDefault().post(new ValueHolder(8, status));
	}

	public void onEvent(ValueHolder event) {
		// Code 7 marks this user as complained about. This hides the complain image, and later
		// taps show a toast instead of opening the reason page. settingBean must already be loaded
		// when this event arrives.
		if (event.code == 7) {
			settingBean.setComplainStatus(1);
			refreshViews();
		}
	}
}
