package com.oblalio.holachat.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One option of a two-level list (a city of a province, a job of a job group) or of a flat option
 * list on the edit page: an id and a display name.
 */
public class CityBean implements Serializable {
	private String id;
	private String name;

	public CityBean() {

	}

	public CityBean(JSONObject obj) {
		// A null object leaves both fields null.
		if (obj == null) return;
		this.id = obj.optString("id");
		this.name = obj.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
