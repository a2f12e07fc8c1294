package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.List;

/**
 * Profile data for one user. It does not implement Serializable, unlike the other user beans, so
 * it cannot be passed where a Serializable is required.
 */
public class UserProfileBean {
	private String connectRate;
	/**
	 * camgirls and tags stay null until set, so callers must check before iterating.
	 */
	private List<CamgirlInfo> camgirls;
	/**
	 * endDate, onlineTime and videoChatTime are longs and read 0 when never set.
	 */
	private long endDate;
	private int totalPoints;
	private int videoPoints;
	private int onlineWorkingDays;
	private int giftPoints;
	/**
	 * startDate is a long, like endDate, and reads 0 when never set.
	 */
	private long startDate;
	private long onlineTime;
	public int getOnlineWorkingDays() {
		return onlineWorkingDays;
	}

	private List<TagBean> tags;
	private int videoChatFrequency;
	private long videoChatTime;
	private String averageCallDuration;

	public String getAverageCallDuration() {
		return averageCallDuration;
	}

	public List<CamgirlInfo> getCamgirls() {
		return camgirls;
	}

	public String getConnectRate() {
		return connectRate;
	}

	public long getEndDate() {
		return endDate;
	}

	public int getGiftPoints() {
		return giftPoints;
	}

	public long getOnlineTime() {
		return onlineTime;
	}

	public long getStartDate() {
		return startDate;
	}

	public List<TagBean> getTags() {
		return tags;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public int getVideoPoints() {
		return videoPoints;
	}

	public int getVideoChatFrequency() {
		return videoChatFrequency;
	}

	public long getVideoChatTime() {
		return videoChatTime;
	}

	public void setAverageCallDuration(String averageCallDuration) {
		this.averageCallDuration = averageCallDuration;
	}

	public void setCamgirls(List<CamgirlInfo> camgirls) {
		this.camgirls = camgirls;
	}

	public void setConnectRate(String connectRate) {
		this.connectRate = connectRate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public void setGiftPoints(int giftPoints) {
		this.giftPoints = giftPoints;
	}

	public void setOnlineTime(long onlineTime) {
		this.onlineTime = onlineTime;
	}
	public void setOnlineWorkingDays(int onlineWorkingDays){
		this.onlineWorkingDays=onlineWorkingDays;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public void setTags(List<TagBean> tags) {
		this.tags = tags;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	public void setVideoPoints(int videoPoints) {
		this.videoPoints = videoPoints;
	}

	public void setVideoChatFrequency(int videoChatFrequency) {
		this.videoChatFrequency = videoChatFrequency;
	}

	public void setVideoChatTime(long videoChatTime) {
		this.videoChatTime = videoChatTime;
	}

}
