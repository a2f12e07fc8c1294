package com.oblalio.holachat.setting.bean;

import org.json.JSONObject;

/** ---------标签列项---------*/
public class TagItemBean {
	
	/** 文字*/
	private String text;
	/**
	 * Stays 0 after JSON construction; callers set it via setNumber.
	 */
	private int number;
	private String color;
	
	public String getColor() {
		return color;
	}
	public String getText() {
		return text;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public TagItemBean(){};
	
	/**
	 * Null json leaves text and color null; missing keys give empty strings.
	 */
	public TagItemBean(final JSONObject json){
		if(json != null) {
			json.optString("id");
            this.text = json.optString("text");
            this.color = json.optString("color");
		}
	}
	
	
}
