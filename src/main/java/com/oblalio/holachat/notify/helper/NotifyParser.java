package com.oblalio.holachat.notify.helper;

import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.notify.bean.NotifyProcessBean;

import org.json.JSONObject;

public class NotifyParser {
	/**
	 * True when the timestamp is at most 5 minutes (300000 ms) before server time. Timestamps
	 * later than server time also count as recent.
	 */
	public static boolean isRecent(long timestampMills) {
		ServerTimeManager timeManager = ServerTimeManager
				.getInstance(WemeApplication.appContext);
		long timeNow = timeManager.getServerTimeMillis();
		long period = timeNow - timestampMills;
		return period <= (5 * 60 * 1000);
	}

	public static NotifyProcessBean parseProcessBean(JSONObject obj) {
		NotifyProcessBean bean = null;
		if (obj == null) {
			return bean;
		}
		// Returns null only for null input. If reading fails partway, the bean keeps the fields
		// set so far.
		try {
			bean = new NotifyProcessBean();
		} catch (Exception e) {
			return bean;
		}
		try {
			bean.setUserId(obj.optString("userid"));
			bean.setType(obj.optString("official_notify_type"));
			bean.setName(obj.optString("nickname"));
			bean.setContent(obj.optString("tips"));
			bean.setHeadUrl(obj.optString("avatar"));
			bean.setPdmUuid(obj.optString("pdm_uuid"));
			bean.setTime(obj.optLong("notify_time"));
		} catch (Exception e) {
		}
		return bean;
	}

}
