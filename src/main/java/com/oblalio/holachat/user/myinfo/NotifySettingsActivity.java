package com.oblalio.holachat.user.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.SimpleInfo;
import com.oblalio.holachat.user.view.NotifyTimeDialog;
import com.oblalio.holachat.view.TitleBarHolder;
import com.oblalio.holachat.view.ToastUtils;

import com.oblalio.holachat.home.util.HomeHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of per-type notification switches plus a master switch with a start/end time window.
 * Settings come from a cache entry first, then from the server.
 */
public class NotifySettingsActivity extends BaseActivity {
	
	/**
	 * One switch per level 1..6; refreshUi puts level n at slot n - 1.
	 */
	private ImageView[] statusImgs = new ImageView[6];
	private ImageView totalStatusImg;
	private TitleBarHolder titleBar;
	private TextView blacklistTv;
	
	private View startTimeLine, startTimeItem, endTimeLine, endTimeItem;
	private TextView startTimeTv, endTimeTv;
	/**
	 * True while a list fetch is in flight; refreshSettings starts no second fetch until it
	 * clears.
	 */
	private boolean fetching;
	
	/**
	 * Shared by every switch, so two taps within 500 ms on different switches count as one.
	 */
	private long lastClickTime = 0;
	private boolean notifyEnabled;
	private List<SimpleInfo> settings = new ArrayList<SimpleInfo>();
	/**
	 * The level-10000 entry. It stays null until one arrives, and while null the master switch
	 * only changes the screen and uploads nothing.
	 */
	SimpleInfo totalSetting = null;
	
	/**
	 * A null or empty result keeps the current list and screen as they are; otherwise the list is
	 * replaced whole and redrawn.
	 */
	private void updateSettings(Object o) {
		List<SimpleInfo> temp = (List<SimpleInfo>) o;
		if (null != temp && temp.size() > 0) {
			settings.clear();
			settings.addAll(temp);
			refreshUi();
		}
	}
	
	private void setListeners() {
		titleBar.getBackButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NotifySettingsActivity.this.finish();
			}
		});
		
		findViewById(R.id.privacy_blacklist_item).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeHelper.openNotificationSettings(currentActivity);
			}
		});
		
		/** 总的消息通知开关按钮 */
		totalStatusImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClickTime < 500) {
					return;
				}
				if (!notifyEnabled) {
					notifyEnabled = true;
				} else {
					notifyEnabled = false;
				}
				
				// The screen flips first; the failure path in uploadSetting turns it back.
				setItemsVisible(notifyEnabled);
				setSwitchIcon(totalStatusImg, notifyEnabled);
				if (null != totalSetting) {
					// The level doubles as the index, which is 10000 here, so a failure takes the
					// master-switch rollback branch.
					uploadSetting("" + totalSetting.getLevel(), totalSetting.getLevel());
				}
			}
		});
		
		/** 开始时间 */
		startTimeItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(1, getResources().getString(R.string.notify_setting_start_time_tv), startTimeTv.getText().toString());
			}
		});
		
		/** 结束时间 */
		endTimeItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(2, getResources().getString(R.string.notify_setting_end_time_tv), endTimeTv.getText().toString());
			}
		});
	}
	
	private void setItemsVisible(boolean show) {
		if (show) {
			startTimeLine.setVisibility(View.VISIBLE);
			startTimeItem.setVisibility(View.VISIBLE);
			endTimeLine.setVisibility(View.VISIBLE);
			endTimeItem.setVisibility(View.VISIBLE);
		} else {
			startTimeLine.setVisibility(View.GONE);
			startTimeItem.setVisibility(View.GONE);
			endTimeLine.setVisibility(View.GONE);
			endTimeItem.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends one switch change; the server reply is a full list that replaces the current one.
	 * Calls within 500 ms of the last accepted one are dropped. index picks what onFailure rolls
	 * back: below 7 a per-type switch, 10000 the master switch.
	 */
	private void uploadSetting(final String level, final int index) {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return;
		}
		lastClickTime = time;
		UserApi.fetchNotifyRecord(WemeApplication.appContext, level, new Callback() {
			@Override
			public void onSuccess(Object o) {
                updateSettings(o);
			}
			
			@Override
			public void onFailure(Object o) {
				ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.update_fail_tips));
				if (index < 7) {
					for (SimpleInfo s : settings) {
						if (s.getLevel() == index + 1) {
							setSwitchIcon(statusImgs[index], s.isEnabled());
						}
					}
				} else if (index == 10000) {
					setSwitchIcon(totalStatusImg, !notifyEnabled);
					notifyEnabled = !notifyEnabled;
					setItemsVisible(notifyEnabled);
				}
			}
		});
	}
	
	private void findViews() {
		titleBar = new TitleBarHolder(findViewById(R.id.user_infos_relat));
		blacklistTv = (TextView) findViewById(R.id.privacy_blacklist_tv);
		
		statusImgs[0] = (ImageView) findViewById(R.id.notify_setting_talk_statu_img);
		statusImgs[1] = (ImageView) findViewById(R.id.notify_setting_say_statu_img);
		statusImgs[2] = (ImageView) findViewById(R.id.notify_setting_update_msg_statu_img);
		statusImgs[3] = (ImageView) findViewById(R.id.notify_setting_comment_msg_statu_img);
		statusImgs[4] = (ImageView) findViewById(R.id.notify_setting_praise_msg_statu_img);
		statusImgs[5] = (ImageView) findViewById(R.id.notify_setting_online_statu_img);
		totalStatusImg = (ImageView) findViewById(R.id.notify_setting_total_statu_img);
		
		startTimeLine = findViewById(R.id.notify_setting_start_time_line);
		startTimeItem = findViewById(R.id.notify_setting_start_time_item);
		endTimeLine = findViewById(R.id.notify_setting_end_time_line);
		endTimeItem = findViewById(R.id.notify_setting_end_time_item);
		startTimeTv = (TextView) findViewById(R.id.notify_setting_right_start_time_tv);
		endTimeTv = (TextView) findViewById(R.id.notify_setting_right_end_time_tv);
	}
	
	private void refreshUi() {
		if (null != settings && settings.size() > 0) {
			for (int i=0;i<settings.size();i++) {
				// Levels 1..6 are per-type switches; 10000 is the master entry, whose description
				// and title hold the start and end times.
				if (settings.get(i).getLevel() <= 6) {
					int index = settings.get(i).getLevel() - 1;
					if (index < statusImgs.length) {
						setSwitchIcon(statusImgs[index], settings.get(i).isEnabled());
						// Listeners are replaced on each redraw, so each one holds the entry from
						// the latest list.
						statusImgs[index].setOnClickListener(new StatusClickListener(settings.get(i), index));
					}
				} else if (settings.get(i).getLevel() == 10000) {
					totalSetting = settings.get(i);
					notifyEnabled = totalSetting.isEnabled();
					setSwitchIcon(totalStatusImg, notifyEnabled);
					startTimeTv.setText("" + totalSetting.getDescription());
					endTimeTv.setText("" + totalSetting.getTitle());
					setItemsVisible(notifyEnabled);
				}
			}
		}
	}
	
	/**
	 * Same drawable pairing as PrivacyActivity.setSwitchIcon; change both together.
	 */
	private void setSwitchIcon(ImageView switchImg, boolean open) {
		if (open) {
			switchImg.setImageResource(R.drawable.notify_setting_close_icon);
		} else {
			switchImg.setImageResource(R.drawable.notify_setting_normal_icon);
		}
	}
	
	private NotifyTimeDialog timePickerDialog;
	
	private void showTimePicker(int type, String title, String time) {
		// One dialog is built and reused; later calls only swap its title, time and type.
		if (null == timePickerDialog) {
			timePickerDialog = new NotifyTimeDialog(currentActivity, type, title, time, new NotifyTimeDialog.OnTimeSelectedListener() {
				@Override
				public void onTimeSelected(int type, String time, int hour, int minute) {
					// Type 1 is the start time, type 2 the end time. The text changes before the
					// server answers and is not turned back on failure.
					if (type == 1) {
						startTimeTv.setText("" + time);
					} else if (type == 2) {
						endTimeTv.setText("" + time);
					}
					
					UserApi.fetchNotifySwitchStatus(WemeApplication.appContext, type, time, new Callback() {
						@Override
						public void onSuccess(Object o) {
							ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.update_success_ok_tips));
						}
						
						@Override
						public void onFailure(Object o) {
							ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.update_fail_not_tips));
						}
					});
				}
			});
		} else {
			timePickerDialog.update(title, time, type);
		}
		timePickerDialog.show();
	}
	
	private void initData() {
		titleBar.getTitleView().setText(R.string.setting_total_notify);
		blacklistTv.setText(R.string.setting_notify_tv);
		
		// Cached values are shown before the network answers; a missing, empty or unparsable entry
		// leaves the list empty.
		String body = FileStore.readCache("com.oblalio.holachatNOTIFY_SETTING_INFO_DATA");
		if (!TextUtils.isEmpty(body)) {
			try {
				JSONObject joRoot = new JSONObject(body);
				List<SimpleInfo> temp = UserJsonParser.parseNotifyRemindList(joRoot.optJSONObject("content"));
				if (null != temp && temp.size() > 0) {
					settings.addAll(temp);
				}
			} catch (Exception e) {
				// a broken cache entry is ignored
			}
		}
	}
	
	public void refreshSettings() {
		if (!fetching) {
			// Cleared on both success and failure so a later call can fetch again.
			fetching = true;
			UserApi.fetchNotifySettingsList(WemeApplication.appContext, new Callback() {
				@Override
				public void onSuccess(Object o) {
					fetching = false;
					updateSettings(o);
				}
				
				@Override
				public void onFailure(Object o) {
					fetching = false;
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_settings);
		
		findViews();
		initData();
		setListeners();
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);

		// Draws the cached list; refreshSettings then replaces it with server data.
		refreshUi();
		refreshSettings();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
	}
	
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refetches only while nothing has loaded from cache or server, so reconnecting after
			// the list is filled does nothing.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && (settings == null ? 0 : settings.size()) == 0) {
				refreshSettings();
			}
		}
	};
	
	/**
	 * Handler for one per-type switch; setting is the list entry at the time refreshUi built this
	 * listener.
	 */
	class StatusClickListener implements OnClickListener {
		
		SimpleInfo setting;
		private int index;
		
		public StatusClickListener(SimpleInfo setting, int index) {
			this.setting = setting;
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			// Shows the opposite of the stored state at once; the stored entry changes only when
			// the server's list comes back.
			setSwitchIcon(statusImgs[index], !setting.isEnabled());
			uploadSetting("" + setting.getLevel(), index);
		}
	}
	
}
