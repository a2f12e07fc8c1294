package com.oblalio.holachat.video.bean;

/**
 * Online and call status for one user.
 */
public class CallUserStatus {

	private String userId;
	private int imStatus;// 在线状态
	private int callStatus;// 通话状态

	public CallUserStatus() {

	}

	public int getCallStatus() {
		return callStatus;
	}

	public int getImStatus() {
		return imStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setCallStatus(int callStatus) {
		this.callStatus = callStatus;
	}

	public void setImStatus(int imStatus) {
		this.imStatus = imStatus;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * A null object leaves userId null and both statuses 0. Missing status keys also give 0, so 0
	 * cannot be told apart from absent.
	 */
	public CallUserStatus(org.json.JSONObject obj) {
		if (obj != null) {
			setUserId(obj.optString("userid"));
			setImStatus(obj.optInt("im_status", 0));
			setCallStatus(obj.optInt("call_status", 0));
		}

	}
}
