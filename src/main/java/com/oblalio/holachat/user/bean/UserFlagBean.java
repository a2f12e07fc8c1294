package com.oblalio.holachat.user.bean;

public class UserFlagBean {
	
	/**
	 * Fields default to 0, false and null until set. The payload is an untyped Object, so callers
	 * must cast it.
	 */
	private int level;
	private boolean enabled;
	private Object payload;
	
	public Object getPayload() {
		return payload;
	}
	public int getLevel() {
		return level;
	}
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	public void setLevel(int level) {
		this.level = level;
	}

}
