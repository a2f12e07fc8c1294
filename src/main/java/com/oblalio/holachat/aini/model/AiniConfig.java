package com.oblalio.holachat.aini.model;

import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.setting.utils.AppSettings;

import org.json.b_2;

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
	 * Each construction overwrites AppSettings.counter and the cached "mm_channel_view_price"
	 * value, whichever screen asked for the config.
	 */
	public AiniConfig(b_2 json) {
		json.t("wechat_status");
		json.t("qq_status");
		json.t("weibo_status");
		json.t("mobile_status");
		json.z("qq_appid");

		viewMmPriceStatus = json.t("view_mm_price_status");

		viewMmWaitTime = json.t("view_mm_wait_time");

		viewMmDetailTime = json.t("view_mm_detail_time");

		dynamicVideoDuration = json.t("dynamic_video_duration");

		mmAuthVideoDuration = json.t("mm_auth_video_duration");

		homeViewModule = json.u("home_view_module", 1);

		json.t("video_countdown_switch");

		videoCountdown2Minute = json.t("video_countdown_2_minute");

		videoCountdown1Minute = json.t("video_countdown_1_minute");

		// Without "share_conf", AppSettings.savedPath and savedName keep their earlier values.
		b_2 share = json.w("share_conf");
		if (share != null) {
			AppSettings.savedPath = share.z("content");
			AppSettings.savedName = share.z("url");
		}

		AppSettings.counter = json.t("team_hola_im_status");

		FileStore.writeCacheValue("com.oblalio.holachatHOME_FNDE_VIDEO_SHOW_PRIVATE",
				json.z("mm_channel_view_price"));
	}
}
