package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;

public class CamgirlSnapshot {
	
	/**
	 * The timestamp stays 0 until it is set. Nothing in this class sets its unit.
	 */
	private long timestamp;
	private CamgirlInfo camgirlInfo;
	
	public CamgirlInfo getCamgirlInfo() {
		return camgirlInfo;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setCamgirlInfo(CamgirlInfo camgirlInfo) {
		this.camgirlInfo = camgirlInfo;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
}
