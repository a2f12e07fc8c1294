package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.setting.bean.BeComeResultBean;

/**
 * All fields start at null, 0 or false. status is only stored here, and this class never acts
 * on it.
 */
public class BeComeInfo {

	private BeComeResultBean beComeResult;
	private String brokerName;
	private String invitationCode;
	private int anchorCount;
	private boolean hasUpdate;
	private int status;
	
	public BeComeResultBean getBeComeResult() {
		return beComeResult;
	}
	
	public String getBrokerName() {
		return brokerName;
	}
	
	public String getInvitationCode() {
		return invitationCode;
	}
	
	public int getAnchorCount() {
		return anchorCount;
	}
	
	public int getStatus() {
		return status;
	}
	
	public boolean isHasUpdate() {
		return hasUpdate;
	}
	
	public void setBeComeResult(BeComeResultBean beComeResult) {
		this.beComeResult = beComeResult;
	}

	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public void setAnchorCount(int anchorCount) {
		this.anchorCount = anchorCount;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
