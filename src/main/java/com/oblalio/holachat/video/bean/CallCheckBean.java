package com.oblalio.holachat.video.bean;

/**
 * Holds no fields; building it from JSON only reads the check result.
 */
public class CallCheckBean {

	public CallCheckBean() {
	}

	/**
	 * Null input is accepted and ignored.
	 */
	public CallCheckBean(org.json.JSONObject obj){
		checkFields(obj);
	}
	
	// 读取检测结果字段，值不保存
	public void checkFields(org.json.JSONObject obj){
		if(obj == null)return;
		obj.optInt("status");
		obj.optInt("dear_value");             //该用户的甜心值
		obj.optString("mm_userid");
	}
	
	
}
