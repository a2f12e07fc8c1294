package com.oblalio.holachat.setting.bean;

import com.oblalio.holachat.aini.session.SessionInfo;
import com.oblalio.holachat.comm.bean.CamgirlInfo;

import java.util.List;

/**
 * Holder for the extension page: counts, links, share info and invited users. All fields stay null or 0 until set.
 */
public class CamgirlStateBean {

	private String rule;
	private String makingMoneyUrl;
	/**
	 * userNumber, totalIncome and withdrawnReward are set independently; nothing here checks their range or
	 * keeps them consistent.
	 */
	private int userNumber;
	private int totalIncome;
	private int withdrawnReward;
	private List<KeyValueBean> items;
	private SessionInfo ainiInfo;
	private CamgirlInfo camgirlInfo;
	
	
	public CamgirlStateBean(){};
	
	
	public String getRule() {
		return rule;
	}
	public String getMakingMoneyUrl() {
		return makingMoneyUrl;
	}
	public int getUserNumber() {
		return userNumber;
	}
	public int getTotalIncome() {
		return totalIncome;
	}
	public List<KeyValueBean> getItems() {
		return items;
	}
	public SessionInfo getAiniInfo() {
		return ainiInfo;
	}
	public int getWithdrawnReward() {
		return withdrawnReward;
	}


	public CamgirlInfo getCamgirlInfo() {
		return camgirlInfo;
	}


	public void setRule(String rule) {
		this.rule = rule;
	}


	public void setMakingMoneyUrl(String makingMoneyUrl) {
		this.makingMoneyUrl = makingMoneyUrl;
	}


	public void setUserNumber(int userNumber) {
		this.userNumber = userNumber;
	}


	public void setTotalIncome(int totalIncome) {
		this.totalIncome = totalIncome;
	}


	public void setItems(List<KeyValueBean> items) {
		this.items = items;
	}


	public void setAiniInfo(SessionInfo ainiInfo) {
		this.ainiInfo = ainiInfo;
	}


	public void setWithdrawnReward(int withdrawnReward) {
		this.withdrawnReward = withdrawnReward;
	}


	public void setCamgirlInfo(CamgirlInfo camgirlInfo) {
		this.camgirlInfo = camgirlInfo;
	}


	
	
}
