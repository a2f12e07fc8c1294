package com.oblalio.holachat.setting.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;

import java.util.List;

/**
 * 女生列表
 *
 */
public class CamgirlListBean {

	private List<CamgirlInfo> camgirls;
	/**
	 * A single entry kept apart from the list. rank is that entry's place in the ranking, set on
	 * its own; it is not the list size.
	 */
	private CamgirlInfo camgirl;
	private int rank;
	
	public List<CamgirlInfo> getCamgirls() {
		return camgirls;
	}
	public CamgirlInfo getCamgirl() {
		return camgirl;
	}
	public int getRank() {
		return rank;
	}
	public void setCamgirls(List<CamgirlInfo> camgirls) {
		this.camgirls = camgirls;
	}
	public void setCamgirl(CamgirlInfo camgirl) {
		this.camgirl = camgirl;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	
}
