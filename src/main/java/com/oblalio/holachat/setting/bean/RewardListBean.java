package com.oblalio.holachat.setting.bean;

import java.util.List;

/**
 * Holder with no parsing. unwithdrawnReward and totalReward are set independently, not computed from
 * records.
 */
public class RewardListBean {

	private int unwithdrawnReward;
	private int totalReward;
	private int withdrawnReward;
	
	/** 每日返回的信息*/
	private String message;
	
	private List<CamgirlRewardBean> records;
	
	public List<CamgirlRewardBean> getRecords() {
		return records;
	}
	public int getWithdrawnReward() {
		return withdrawnReward;
	}
	public int getTotalReward() {
		return totalReward;
	}
	public int getUnwithdrawnReward() {
		return unwithdrawnReward;
	}
	public void setUnwithdrawnReward(int unwithdrawnReward) {
		this.unwithdrawnReward = unwithdrawnReward;
	}
	
	/**
	 * Stored by reference; null until set.
	 */
	public void setRecords(List<CamgirlRewardBean> records) {
		this.records = records;
	}
	public void setWithdrawnReward(int withdrawnReward) {
		this.withdrawnReward = withdrawnReward;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setTotalReward(int totalReward) {
		this.totalReward = totalReward;
	}
	
	
}
