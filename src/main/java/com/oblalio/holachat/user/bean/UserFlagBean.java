package com.oblalio.holachat.user.bean;

public class UserFlagBean {
	
	/**
	 * Fields default to 0, false and null until set. The payload is an untyped Object, so callers
	 * must cast it.
	 */
	private int count;
	private boolean hasMore;
	private Object payload;
	
	public Object getPayload() {
		return payload;
	}
	public int getCount() {
		return count;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	public void setCount(int count) {
		this.count = count;
	}

}
