package com.oblalio.holachat.setting.bean;

import java.util.List;

/**
 * Holder with no parsing. todayReward and totalCount are set independently, not computed from
 * records.
 */
public class RewardListBean {

	private int todayReward;
	private int totalCount;
	private int continuousDays;
	
	/** 每日返回的信息*/
	private String message;
	
	private List<CamgirlRewardBean> records;
	
	public List<CamgirlRewardBean> getRecords() {
		return records;
	}
	public int getContinuousDays() {
		return continuousDays;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public int getTodayReward() {
		return todayReward;
	}
	public void setTodayReward(int todayReward) {
		this.todayReward = todayReward;
	}
	
	/**
	 * Stored by reference; null until set.
	 */
	public void setRecords(List<CamgirlRewardBean> records) {
		this.records = records;
	}
	public void setContinuousDays(int continuousDays) {
		this.continuousDays = continuousDays;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	
}
