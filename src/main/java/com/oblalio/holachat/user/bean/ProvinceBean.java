package com.oblalio.holachat.user.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceBean implements Serializable {
	public ProvinceBean() {
		
	}
	 private String id;
	 private String name;
	 private List<CityBean> cityBeans;
	public List<CityBean> getCityBeans() {
		return cityBeans;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setCityBeans(List<CityBean> cityBeans) {
		this.cityBeans = cityBeans;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Builds a province from JSON. cityKey names the array that holds the children, so each caller
	 * chooses which key that is.
	 */
	public ProvinceBean(JSONObject obj,String cityKey){
		// A null object leaves every field null.
		if(obj==null) return;
		this.id=obj.optString("id");
		this.name=obj.optString("name");
		JSONArray array=obj.optJSONArray(cityKey);
		// A missing or empty array leaves cityBeans null rather than an empty list.
		if(array!=null&&array.length()>0){
			List<CityBean> beans=new ArrayList<CityBean>();
			for(int i=0;i<array.length();i++){
				// A non-object element is passed to CityBean as null.
				JSONObject cityJson=array.optJSONObject(i);
				beans.add(new CityBean(cityJson));
			}
			this.cityBeans=beans;
		}	
	}
}
