package com.oblalio.holachat.setting.bean;

/**
 * Plain holder; time is stored as given, with no unit conversion.
 */
public class TimestampedTextBean {

	private String title;	
	private long time;
	private String url;
	
	public String getTitle() {
		return title;
	}
	public long getTime() {
		return time;
	}
	public String getUrl() {
		return url;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
