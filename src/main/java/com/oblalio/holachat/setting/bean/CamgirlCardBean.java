package com.oblalio.holachat.setting.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.List;

/**
 * 
 * [女生信息卡包含的Tags]
 */
public class CamgirlCardBean {
	
	/**
	 * id, avatarUrl, photoUrl, level and gender are stored apart from camgirlInfo; nothing here
	 * keeps them in sync.
	 */
	private int gender;
	
	private int level;
	
	/** 女生ID */
	private String id;
	/** 照片 */
	private String photoUrl;
	/** 头像 */
	private String avatarUrl;
	/**女生基本信息 */
	private CamgirlInfo camgirlInfo;
	/** 标签列表 */
	private List<TagBean> tags;
	
	
	public CamgirlInfo getCamgirlInfo() {
		return camgirlInfo;
	}

	public List<TagBean> getTags() {
		return tags;
	}

	public String getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public int getGender() {
		return gender;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setCamgirlInfo(CamgirlInfo camgirlInfo) {
		this.camgirlInfo = camgirlInfo;
	}

	/**
	 * Stored by reference; null until set.
	 */
	public void setTags(List<TagBean> tags) {
		this.tags = tags;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}



}
