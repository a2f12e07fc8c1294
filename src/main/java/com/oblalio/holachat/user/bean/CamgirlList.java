package com.oblalio.holachat.user.bean;

import java.util.List;

/**
 * count and flag are stored separately from the list and are not checked against its size.
 */
public class CamgirlList {
	
	private List<CamgirlDetail> camgirls;
	private int count;
	private boolean flag;
	
	public List<CamgirlDetail> getCamgirls() {
		return camgirls;
	}
	
	public int getCount() {
		return count;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setCamgirls(List<CamgirlDetail> camgirls) {
		this.camgirls = camgirls;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
}
