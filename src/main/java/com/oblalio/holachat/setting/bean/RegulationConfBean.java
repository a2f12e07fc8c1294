package com.oblalio.holachat.setting.bean;

import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;

public class RegulationConfBean implements Serializable{

	/** 选择规范Id */
	private String id;
	
	/** 内容 */
	private String content;
	
	private boolean statu;

	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public boolean isStatu() {
		return statu;
	}

	public void setStatu(boolean statu) {
		this.statu = statu;
	}

	public RegulationConfBean() {
		super();
	}

	/**
	 * json must be non-null; it is read without a check.
	 */
	public RegulationConfBean(final JSONObject json) {
		this.id = json.optString("id");
		this.content = json.optString("content");;
		// Logs the content and the raw status at error level on every construction.
		Log.e("dev", content + "**status" + json.optInt("status"));
		// True only when "status" is exactly 1; a missing or any other value gives false.
		this.statu = ((json.optInt("status") == 1)? true : false); 
	}
	
}
