package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.setting.bean.BeComeResultBean;

/**
 * All fields start at null, 0 or false. sortOrder is only stored here, and this class never sorts
 * anything by it.
 */
public class BeComeInfo {

	private BeComeResultBean beComeResult;
	private String displayName;
	private String code;
	private int count;
	private boolean active;
	private int sortOrder;
	
	public BeComeResultBean getBeComeResult() {
		return beComeResult;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getCode() {
		return code;
	}
	
	public int getCount() {
		return count;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setBeComeResult(BeComeResultBean beComeResult) {
		this.beComeResult = beComeResult;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

}
