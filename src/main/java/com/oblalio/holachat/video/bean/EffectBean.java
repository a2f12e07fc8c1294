package com.oblalio.holachat.video.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画特效信息
 */
public class EffectBean {

	private String id;
	private String name;
	private String svga;


	/**
	 * Returns null, not an empty list, for a null or empty array, so callers must check for null.
	 * Missing keys become empty strings through optString.
	 */
	public static List<EffectBean> parseList(org.json.JSONArray array){
		if(array == null || array.length() == 0)return null;
		List<EffectBean> effects = new ArrayList<>();
		for(int i = 0; i < array.length(); i++){
			EffectBean info = new EffectBean();
			info.setId(array.optJSONObject(i).optString("id"));
			info.setName(array.optJSONObject(i).optString("name"));
			info.setSvga(array.optJSONObject(i).optString("svga"));
			effects.add(info);
		}
		return effects;
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}



	public String getSvga() {
		return svga;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}



	public void setSvga(String svga) {
		this.svga = svga;
	}
	

}
