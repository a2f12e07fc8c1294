package com.oblalio.holachat.video.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblalio.holachat.comm.bean.CamgirlInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 视频通话结束界面信息
 */
public class CallEndPageBean implements Serializable {
	
	private CamgirlInfo camgirlInfo; //女郎的信息
	private String dearValue;              //甜心值
	private String totalConsume;           //总消费聊币
	private long videoTime = 0;          //总聊天时间
	private List<TagBean> likeTags;        //喜欢的标签
	private List<TagBean> unlikeTags;    //不喜欢的标签



	/**
	 * Parses the call summary: base_info supplies time, coins, dear value and tags, and user_info
	 * becomes the CamgirlInfo. A null object leaves every field at its default, with videoTime 0.
	 */
	public CallEndPageBean(org.json.JSONObject obj){
		if(obj == null)return;
		org.json.JSONObject baseInfo = obj.optJSONObject("base_info");
		videoTime = baseInfo.optLong("total_time", 0L);
		totalConsume = baseInfo.optString("total_consume_coin");
		dearValue = baseInfo.optString("dear_value");
		
		// The anonymous TypeToken subclass keeps the List<TagBean> type that erasure would drop,
		// so Gson builds TagBean items rather than maps.
		Type type = new TypeToken<List<TagBean>>(){}.getType();
		Gson gson = new Gson();
		// Tags are read with optString, so a JSON array and a string holding JSON text both reach
		// Gson as JSON text.
		likeTags = gson.fromJson(baseInfo.optString("love_tags"), type);
		unlikeTags = gson.fromJson(baseInfo.optString("nolove_tags"), type);
		
		org.json.JSONObject userInfo = obj.optJSONObject("user_info");
		camgirlInfo = new CamgirlInfo(userInfo);
	}

	public CallEndPageBean() {
	}

	public CamgirlInfo getCamgirlInfo() {
		return camgirlInfo;
	}

	public String getDearValue() {
		return dearValue;
	}

	public List<TagBean> getLikeTags() {
		return likeTags;
	}

	public String getTotalConsume() {
		return totalConsume;
	}

	public List<TagBean> getUnlikeTags() {
		return unlikeTags;
	}

	
	public long getVideoTime() {
		return videoTime;
	}

	public void setCamgirlInfo(CamgirlInfo camgirlInfo) {
		this.camgirlInfo = camgirlInfo;
	}

	public void setDearValue(String dearValue) {
		this.dearValue = dearValue;
	}

	public void setLikeTags(List<TagBean> likeTags) {
		this.likeTags = likeTags;
	}

	

	public void setTotalConsume(String totalConsume) {
		this.totalConsume = totalConsume;
	}

	public void setUnlikeTags(List<TagBean> unlikeTags) {
		this.unlikeTags = unlikeTags;
	}

	public void setVideoTime(long videoTime) {
		this.videoTime = videoTime;
	}

	
	
	
	
	
	
	
}
