package com.oblalio.holachat.blacklist.model;

import java.util.List;

/**
 * 黑名单分页数据model
 */
public class BlacklistPage {

	/**
	 * 列表集合
	 */
	private List<BlacklistItem> items;

	/**
	 * 是否有更多数据
	 */
	private boolean hasMore = true;

	public List<BlacklistItem> getItems() {
		return items;
	}

	/**
	 * Defaults to true when never set, so such a page counts as having more.
	 */
	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(final boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setItems(final List<BlacklistItem> items) {
		this.items = items;
	}

}
