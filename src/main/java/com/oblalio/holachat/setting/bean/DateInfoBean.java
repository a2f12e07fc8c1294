package com.oblalio.holachat.setting.bean;

import org.json.JSONObject;

/**
 * ---------“心动女生”详Table数据信息列项 ---------
 *
 */
public class DateInfoBean {

	/** 日程ID */
	private String dateId;
	/** 日程名称 */
	private String dateName;
	/**
	 * Stays 0 when no JSON is given or "end_timestamp" is missing.
	 */
	private long endTimestamp = 0;
	
	public String getDateId() {
		return dateId;
	}
	public String getDateName() {
		return dateName;
	}
	public long getEndTimestamp() {
		return endTimestamp;
	}
	
	
	public DateInfoBean(){};
	
	
	public DateInfoBean(final JSONObject json){
		fillFromJson(json);
	}
	
	
	/**
	 * Null json leaves every field at its default: null strings and endTimestamp 0. Missing
	 * strings become empty.
	 */
	protected void fillFromJson(final JSONObject json)   {
		if(json != null) {
			dateId = json.optString("date_id");
			dateName = json.optString("date_name");
			
			final String startTime = json.optString("start_time");
			final String endTime = json.optString("end_time");
			final long startTimestamp = json.optLong("start_timestamp", 0);
			endTimestamp = json.optLong("end_timestamp", 0);
			final long currentTimestamp = json.optLong("cur_timestamp", 0);
		}
	}
	
	
}
