package com.oblalio.holachat.setting.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表说说-选择标签
 */
public class SayConfigBean {

	/** 提示信息 */
	private String tipsInfo;
	
	/** 说说数量 */
	private int sayNumber;
	
	private List<SayConfItemBean> sayConfs;

	public String getTipsInfo() {
		return tipsInfo;
	}

	public int getSayNumber() {
		return sayNumber;
	}

	public List<SayConfItemBean> getSayConfs() {
		return sayConfs;
	}

	public SayConfigBean(){}

	/**
	 * Null json leaves every field at its default. sayNumber stays 0 when "base_info" is missing.
	 */
	public SayConfigBean(final JSONObject json) {
		
		if(json != null) {
			final JSONObject baseInfo = json.optJSONObject("base_info");
			
			if(baseInfo != null) {
				this.sayNumber = baseInfo.optInt("say_number");
			}
			
			this.tipsInfo = json.optString("tips_info");
			
			final JSONArray itemsArr = json.optJSONArray("say_conf");
			
			// sayConfs stays null, not empty, when "say_conf" is missing or empty.
			if(itemsArr != null && itemsArr.length() > 0) {
				
				sayConfs = new ArrayList<SayConfItemBean>();
				
				for(int i=0; i<itemsArr.length(); i++) {
					// A non-object element gives an item with null id and content rather than an
					// error.
					final SayConfItemBean bean = new SayConfItemBean(itemsArr.optJSONObject(i));
					sayConfs.add(bean);
				}
			}
		}
	}
	
}
