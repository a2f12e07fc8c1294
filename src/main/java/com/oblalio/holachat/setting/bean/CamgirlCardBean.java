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
	 * grade, tipsContent, tipsTitle, videoPricePoints and points are stored apart from
	 * camgirlInfo; nothing here keeps them in sync.
	 */
	private int points;
	
	private int videoPricePoints;
	
	/** 大神等级 */
	private String grade;
	/** 提示标题 */
	private String tipsTitle;
	/** 提示内容 */
	private String tipsContent;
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

	public String getGrade() {
		return grade;
	}

	public int getVideoPricePoints() {
		return videoPricePoints;
	}

	public int getPoints() {
		return points;
	}

	public String getTipsContent() {
		return tipsContent;
	}

	public String getTipsTitle() {
		return tipsTitle;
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

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setVideoPricePoints(int videoPricePoints) {
		this.videoPricePoints = videoPricePoints;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setTipsContent(String tipsContent) {
		this.tipsContent = tipsContent;
	}

	public void setTipsTitle(String tipsTitle) {
		this.tipsTitle = tipsTitle;
	}



}
