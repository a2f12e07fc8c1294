package com.oblalio.holachat.comm.statistics.bean;

/**
 * One statistics record. Every field is a string, including times and ids, and every field but
 * userType starts as null.
 */
public class StatisticsBean {
	/**
	 * localId is filled from the table's id column when a record is read back, and it is never
	 * written on insert.
	 */
	private String localId;
	private String time;
	/**
	 * Spelled to match the regditTime column, which both the insert and the read use.
	 */
	private String regditTime;
	private String did;
	private String equipmentId;
	private String userId;
	private String osType;
	private String osVersion;
	private String actionId;
	private String pageId;
	private String actionObjective;
	private String actionResult;
	private String appVersion;
	private String appChannelId;
	private String appMarketId;
	private String netType;
	private String phoneNum;
	private String imei;
	private String mac;
	private String subPage;
	private String subAction;
	/**
	 * Stays at "-1" unless setUserType is called, and this default is what gets stored for such
	 * beans.
	 */
	private String userType = "-1";
	/**
	 * Generic extra values, each stored in its own column args1 to args5.
	 */
	private String args1;
	private String args2;
	private String args3;
	private String args4;
	private String args5;

	public String getUserType() {
		return userType;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setActionObjective(String actionObjective) {
		this.actionObjective = actionObjective;
	}

	public void setActionResult(String actionResult) {
		this.actionResult = actionResult;
	}

	public void setAppChannelId(String appChannelId) {
		this.appChannelId = appChannelId;
	}

	public void setAppMarketId(String appMarketId) {
		this.appMarketId = appMarketId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setArgs1(String args1) {
		this.args1 = args1;
	}

	public void setArgs2(String args2) {
		this.args2 = args2;
	}

	public void setArgs3(String args3) {
		this.args3 = args3;
	}

	public void setArgs4(String args4) {
		this.args4 = args4;
	}

	public void setArgs5(String args5) {
		this.args5 = args5;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setEquipmentId(String equipmentId) {
		this.equipmentId = equipmentId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setRegditTime(String regditTime) {
		this.regditTime = regditTime;
	}

	public void setSubAction(String subAction) {
		this.subAction = subAction;
	}

	public void setSubPage(String subPage) {
		this.subPage = subPage;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getActionId() {
		return actionId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getActionObjective() {
		return actionObjective;
	}

	public String getActionResult() {
		return actionResult;
	}

	public String getAppChannelId() {
		return appChannelId;
	}

	public String getAppMarketId() {
		return appMarketId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getArgs1() {
		return args1;
	}

	public String getArgs2() {
		return args2;
	}

	public String getArgs3() {
		return args3;
	}

	public String getArgs4() {
		return args4;
	}

	public String getArgs5() {
		return args5;
	}

	public String getDid() {
		return did;
	}

	public String getEquipmentId() {
		return equipmentId;
	}

	public String getImei() {
		return imei;
	}

	public String getLocalId() {
		return localId;
	}

	public String getMac() {
		return mac;
	}

	public String getNetType() {
		return netType;
	}

	public String getOsType() {
		return osType;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPageId() {
		return pageId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getRegditTime() {
		return regditTime;
	}

	public String getSubAction() {
		return subAction;
	}

	public String getSubPage() {
		return subPage;
	}

	public String getTime() {
		return time;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		// Debug text only. It leaves out appMarketId, userType, args4 and args5, so do not use it
		// to compare or persist beans.
		return "StatisticsBean [localId=" + localId + ", time=" + time
				+ ", regditTime=" + regditTime + ", DID=" + did
				+ ", equipmentId=" + equipmentId + ", userId=" + userId
				+ ", osType=" + osType + ", osVersion=" + osVersion
				+ ", actionId=" + actionId + ", pageId=" + pageId
				+ ", actionObjective=" + actionObjective + ", actionResult="
				+ actionResult + ", appVersion=" + appVersion
				+ ", appChannelId=" + appChannelId + ", netType=" + netType
				+ ", phoneNum=" + phoneNum + ", imei=" + imei + ", mac=" + mac
				+ ", subPage=" + subPage + ", subAction=" + subAction
				+ ",args1=" + args1 + "args2=" + args2 + "args3=" + args3 + "]";
	}

}
