package com.oblalio.holachat.user.bean;

import java.util.List;

/**
 * One page of a list. hasMore and hasUpdate are separate flags, both false until set, and items is
 * null until set.
 */
public class UserListPage {
	private List<CamgirlStatusBean> items;
	private  boolean hasMore;
	private boolean hasUpdate;
	public List<CamgirlStatusBean> getItems() {
		return items;
	}
	public boolean getHasMore() {
		return hasMore;
	}
	public boolean getHasUpdate() {
		return hasUpdate;
	}
	public void setItems(List<CamgirlStatusBean> items) {
		this.items = items;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
	
	
}
