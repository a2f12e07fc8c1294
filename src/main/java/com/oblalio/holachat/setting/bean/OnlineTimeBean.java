package com.oblalio.holachat.setting.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of the online-time (auto do-not-disturb) setting: its value, its label and whether
 * it is the chosen one (1) or not (0).
 */
public class OnlineTimeBean {

	private int value;
	private String name;
	private int selected;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * Reads items {value, name, selected}; a null array gives an empty list.
	 */
	public static List<OnlineTimeBean> parseList(JSONArray array) {
		List<OnlineTimeBean> list = new ArrayList<>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject ob = array.optJSONObject(i);
			if (ob == null) {
				continue;
			}
			OnlineTimeBean bean = new OnlineTimeBean();
			bean.setValue(ob.optInt("value"));
			bean.setName(ob.optString("name"));
			bean.setSelected(ob.optInt("selected"));
			list.add(bean);
		}
		return list;
	}
}
