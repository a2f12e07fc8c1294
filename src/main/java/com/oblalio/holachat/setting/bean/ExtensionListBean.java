package com.oblalio.holachat.setting.bean;

import java.util.List;

/**
 * One page of extension users. hasMore and totalCount are set by the caller, not derived from the
 * list size.
 */
public class ExtensionListBean {
	
	private int totalCount;
	
	private int pageIndex;
	
	private List<ExtensionUserBean> users;
	
	private boolean hasMore;

	public int getTotalCount() {
		return totalCount;
	}

	public List<ExtensionUserBean> getUsers() {
		return users;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setUsers(List<ExtensionUserBean> users) {
		this.users = users;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	
	

}
