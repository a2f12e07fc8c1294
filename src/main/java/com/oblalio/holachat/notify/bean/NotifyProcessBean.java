package com.oblalio.holachat.notify.bean;

import java.io.Serializable;

/**
 * One official notice as shown in the banner and the notification: who it is about, its type,
 * text, avatar, the related message (pdm_uuid) and its time. Passed to NotifyBridgeActivity as a
 * Serializable extra.
 */
public class NotifyProcessBean implements Serializable {
	private String userId;
	private String type;
	private String name;
	private String content;
	private String headUrl;
	private String pdmUuid;
	private long time;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getPdmUuid() {
		return pdmUuid;
	}
	public void setPdmUuid(String pdmUuid) {
		this.pdmUuid = pdmUuid;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
