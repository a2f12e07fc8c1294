package com.oblalio.holachat.comm.bean;

import org.json.JSONObject;

/**
 * 兴趣标签
 */

public class TagItem {
	/** 标签名称 */
	private String description;
	/** 标签id */
	private String id;

	
	public TagItem() {
		super();
	}

	public TagItem(String description, String id) {
		super();
		this.description = description;
		this.id = id;
	}

	/**
	 * A null json leaves id and description null.
	 */
	public TagItem(JSONObject json) {
		super();
		if (json != null)
			parseJson(json);
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * json must be non-null. Missing keys give "".
	 */
	public void parseJson(JSONObject json) {
		id = json.optString("id");
		description = json.optString("description");
	}

}
