package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;

public class CamgirlStatusBean {
	private long time;
	private int status;
	private CamgirlInfo camgirlInfo;
	public long getTime() {
		return time;
	}
	public int getStatus() {
		return status;
	}
	public CamgirlInfo getCamgirlInfo() {
		return camgirlInfo;
	}
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * Accepts and discards a note. There is no field to hold it, so nothing can read it back.
	 */
	public void setNote(String note) {}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setCamgirlInfo(CamgirlInfo camgirlInfo) {
		this.camgirlInfo = camgirlInfo;
	}
	
	
}
