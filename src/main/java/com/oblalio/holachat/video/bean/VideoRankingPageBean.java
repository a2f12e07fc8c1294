package com.oblalio.holachat.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One ranking response: the listed rows plus the user's own row. The own row may be null, and the
 * fragment then leaves its header unchanged.
 */
public class VideoRankingPageBean implements Serializable {
	
	private VideoRankingBean mineVideoRankingBean;
	private List<VideoRankingBean> videoRankingBeans;
	
	public VideoRankingBean getMineVideoRankingBean() {
		return mineVideoRankingBean;
	}

	public List<VideoRankingBean> getVideoRankingBeans() {
		return videoRankingBeans;
	}
	

	public void setMineVideoRankingBean(VideoRankingBean mineVideoRankingBean) {
		this.mineVideoRankingBean = mineVideoRankingBean;
	}
	

	public void setVideoRankingBeans(List<VideoRankingBean> videoRankingBeans) {
		this.videoRankingBeans = videoRankingBeans;
	}
}
