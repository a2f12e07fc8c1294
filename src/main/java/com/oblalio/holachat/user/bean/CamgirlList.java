package com.oblalio.holachat.user.bean;

import java.util.List;

/**
 * count and hasMore are stored separately from the list and are not checked against its size.
 */
public class CamgirlList {
	
	private List<CamgirlDetail> camgirls;
	private int count;
	private boolean hasMore;
	
	public List<CamgirlDetail> getCamgirls() {
		return camgirls;
	}
	
	public int getCount() {
		return count;
	}
	
	public boolean isHasMore() {
		return hasMore;
	}
	
	public void setCamgirls(List<CamgirlDetail> camgirls) {
		this.camgirls = camgirls;
	}
	
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
}
