package com.oblalio.holachat.setting.bean;

/**
 * Plain holder; time is stored as given, with no unit conversion.
 */
public class TimestampedTextBean {

	private String title;	
	private long time;
	private String value;
	
	public String getTitle() {
		return title;
	}
	public long getTime() {
		return time;
	}
	public String getValue() {
		return value;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
