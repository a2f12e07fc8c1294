package com.oblalio.holachat.aini.model;

import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.setting.utils.AppSettings;

import org.json.JSONObject;

/**
 * Settings read from a config payload. Building one from JSON also writes AppSettings statics and
 * a cache value.
 */
public class AiniConfig {

	private int viewMmPriceStatus;
	private int viewMmWaitTime;
	private int viewMmDetailTime;
	private int dynamicVideoDuration;
	private int mmAuthVideoDuration;
	private int homeViewModule;

	private int videoCountdown2Minute;
	private int videoCountdown1Minute;

	/**
	 * Every field stays 0 with this constructor.
	 */
	public AiniConfig() {
	}

	public int getViewMmDetailTime() {
		return viewMmDetailTime;
	}

	public int getViewMmWaitTime() {
		return viewMmWaitTime;
	}
	public int getDynamicVideoDuration() {
		return dynamicVideoDuration;
	}
	public int getHomeViewModule() {
		return homeViewModule;
	}
	public int getMmAuthVideoDuration() {
		return mmAuthVideoDuration;
	}
	public int getViewMmPriceStatus() {
		return viewMmPriceStatus;
	}

	public int getVideoCountdown1Minute() {
		return videoCountdown1Minute;
	}

	public int getVideoCountdown2Minute() {
		return videoCountdown2Minute;
	}

	/**
	 * Each construction overwrites AppSettings.teamImStatus and the cached "mm_channel_view_price"
	 * value, whichever screen asked for the config.
	 */
	public AiniConfig(JSONObject json) {
		json.optInt("wechat_status");
		json.optInt("qq_status");
		json.optInt("weibo_status");
		json.optInt("mobile_status");
		json.optString("qq_appid");

		viewMmPriceStatus = json.optInt("view_mm_price_status");

		viewMmWaitTime = json.optInt("view_mm_wait_time");

		viewMmDetailTime = json.optInt("view_mm_detail_time");

		dynamicVideoDuration = json.optInt("dynamic_video_duration");

		mmAuthVideoDuration = json.optInt("mm_auth_video_duration");

		homeViewModule = json.optInt("home_view_module", 1);

		json.optInt("video_countdown_switch");

		videoCountdown2Minute = json.optInt("video_countdown_2_minute");

		videoCountdown1Minute = json.optInt("video_countdown_1_minute");

		// Without "share_conf", AppSettings.shareContent and shareUrl keep their earlier values.
		JSONObject share = json.optJSONObject("share_conf");
		if (share != null) {
			AppSettings.shareContent = share.optString("content");
			AppSettings.shareUrl = share.optString("url");
		}

		AppSettings.teamImStatus = json.optInt("team_hola_im_status");

		FileStore.writeCacheValue("com.oblalio.holachatHOME_FNDE_VIDEO_SHOW_PRIVATE",
				json.optString("mm_channel_view_price"));
	}
}
