package com.oblalio.holachat.setting.bean;

import org.json.JSONObject;

/**
 * 发表说说-选择标签
 */
public class SayConfItemBean {

	/** 标签Id */
	private String id;
	
	/** 内容 */
	private String content;
	
	
	public String getId() {
		return id;
	}
	
	public String getContent() {
		return content;
	}
	
	public SayConfItemBean(){}
    
	/**
	 * Null json leaves id and content null; missing keys give empty strings.
	 */
	private void fillFromJson(final JSONObject json) {
		
		if(json != null) {
			this.id = json.optString("id");
			this.content = json.optString("content");;
		}
	}
	
	public SayConfItemBean(final JSONObject json) {
		fillFromJson(json);
	}
	
}
