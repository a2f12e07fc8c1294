package com.oblalio.holachat.setting.bean;

import java.util.List;

/**
 * One page of extension users. hasMore and userConsume are set by the caller, not derived from the
 * list size.
 */
public class ExtensionListBean {
	
	private int userConsume;
	
	private int userNumber;
	
	private List<ExtensionUserBean> users;
	
	private boolean hasMore;

	public int getUserConsume() {
		return userConsume;
	}

	public List<ExtensionUserBean> getUsers() {
		return users;
	}

	public int getUserNumber() {
		return userNumber;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setUserConsume(int userConsume) {
		this.userConsume = userConsume;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setUsers(List<ExtensionUserBean> users) {
		this.users = users;
	}

	public void setUserNumber(int userNumber) {
		this.userNumber = userNumber;
	}
	
	
	

}
