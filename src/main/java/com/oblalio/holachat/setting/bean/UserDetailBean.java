package com.oblalio.holachat.setting.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

/**
 * 用户信息bean
 */
public class UserDetailBean{
	/**
	 * Holds the sender's nickname and avatar; no other field here repeats them.
	 */
	private UserInfoBean userInfo;
	private int holaType;
	private int notifyType;
	private int level;
	
	
	
	private String resultColor;
	private String result;
	private String urlPic;
	
	private String notifyIdx;
	private String description;
	private String remark;
	
	/**
	 * The two top titles are stored apart from urlPic; nothing here relates them.
	 */
	private String rightTopTitle;
	private String leftTopTitle;

	private long  notifyTime;
	private String urlTextColor ;
	private String leftBottomTitle;
	private String urlText;
	/**
	 * Kept as a string and never parsed here.
	 */
	private String urlLink;
	private String summary;
	private String content;
	private String desc;

	/**
	 * Plain holder with no parsing; all fields stay null or 0 until set.
	 */
	public long getNotifyTime() {
		return notifyTime;
	}

	public void setNotifyTime(long notifyTime) {
		this.notifyTime = notifyTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLeftBottomTitle() {
		return leftBottomTitle;
	}

	public void setLeftBottomTitle(String leftBottomTitle) {
		this.leftBottomTitle = leftBottomTitle;
	}

	public String getUrlPic() {
		return urlPic;
	}

	public void setUrlPic(String urlPic) {
		this.urlPic = urlPic;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNotifyIdx() {
		return notifyIdx;
	}

	public void setNotifyIdx(String notifyIdx) {
		this.notifyIdx = notifyIdx;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultColor() {
		return resultColor;
	}

	public void setResultColor(String resultColor) {
		this.resultColor = resultColor;
	}

	public String getLeftTopTitle() {
		return leftTopTitle;
	}

	public void setLeftTopTitle(String leftTopTitle) {
		this.leftTopTitle = leftTopTitle;
	}

	public String getRightTopTitle() {
		return rightTopTitle;
	}

	public void setRightTopTitle(String rightTopTitle) {
		this.rightTopTitle = rightTopTitle;
	}

	public int getHolaType() {
		return holaType;
	}

	public void setHolaType(int holaType) {
		this.holaType = holaType;
	}

	public String getUrlLink() {
		return urlLink;
	}

	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}

	public String getUrlText() {
		return urlText;
	}

	public void setUrlText(String urlText) {
		this.urlText = urlText;
	}

	public String getUrlTextColor() {
		return urlTextColor;
	}

	public void setUrlTextColor(String urlTextColor) {
		this.urlTextColor = urlTextColor;
	}

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	public void setReserved(int reserved) {

	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	
}
