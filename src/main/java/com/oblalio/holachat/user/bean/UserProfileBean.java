package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.List;

/**
 * Profile data for one user. It does not implement Serializable, unlike the other user beans, so
 * it cannot be passed where a Serializable is required.
 */
public class UserProfileBean {
	private String avatar;
	/**
	 * camgirls and tags stay null until set, so callers must check before iterating.
	 */
	private List<CamgirlInfo> camgirls;
	/**
	 * createTime, updateTime and lastActiveTime are longs and read 0 when never set.
	 */
	private long createTime;
	private int fansCount;
	private int followCount;
	private int level;
	private int likeCount;
	/**
	 * userId is a long here, while the other user beans keep user ids as strings. Convert when
	 * moving values between them.
	 */
	private long userId;
	private long updateTime;
	public int getLevel() {
		return level;
	}

	private List<TagBean> tags;
	private int status;
	private long lastActiveTime;
	private String title;

	public String getTitle() {
		return title;
	}

	public List<CamgirlInfo> getCamgirls() {
		return camgirls;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getUserId() {
		return userId;
	}

	public List<TagBean> getTags() {
		return tags;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public int getStatus() {
		return status;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCamgirls(List<CamgirlInfo> camgirls) {
		this.camgirls = camgirls;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public void setLevel(int level){
		this.level=level;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setTags(List<TagBean> tags) {
		this.tags = tags;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

}
