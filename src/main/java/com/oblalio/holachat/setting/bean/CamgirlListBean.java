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
	 * A single entry kept apart from the list. count is set on its own and is not the list size.
	 */
	private CamgirlInfo camgirl;
	private int count;
	
	public List<CamgirlInfo> getCamgirls() {
		return camgirls;
	}
	public CamgirlInfo getCamgirl() {
		return camgirl;
	}
	public int getCount() {
		return count;
	}
	public void setCamgirls(List<CamgirlInfo> camgirls) {
		this.camgirls = camgirls;
	}
	public void setCamgirl(CamgirlInfo camgirl) {
		this.camgirl = camgirl;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	
}
