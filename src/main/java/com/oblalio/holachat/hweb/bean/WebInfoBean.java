package com.oblalio.holachat.hweb.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with a fixed serialVersionUID; changing the fields or this ID breaks reading
 * instances that were serialized earlier.
 */
public class WebInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String imgUrl;
	private String gotoUrl;
	private int type;
	public static final int DIVIDE_INFO = 4;
	/** 隐私协议 */
	public static final int LOGING_AGREEMENT = 1;
	/** 登录页面解释 */
	public static final int LOGING_BANNER = 2;
	/** 帮助中心 */
	public static final int LOGING_HELPER_CENTER = 3;
	/** web侧通知消息列表 */
	public static final int WEB_NOTICE = 4;

	/**
	 * 解析数组数据
	 */
	public static List<WebInfoBean> resolveJsonArrayData(String json) {
		// Never returns null. A null or empty string gives an empty list. On a JSONException,
		// entries added before the failure are kept and the rest are dropped.
		List<WebInfoBean> infoList = new ArrayList<WebInfoBean>();
		if (TextUtils.isEmpty(json)) {
			return infoList;
		}
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					WebInfoBean webinfo = new WebInfoBean();
					webinfo.fillFromJson(jsonObject);
					infoList.add(webinfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoList;
	}

	/**
	 * The server key "icon" fills imgUrl and "goto_url" fills gotoUrl; the other keys match the
	 * field names.
	 */
	private void fillFromJson(JSONObject json) {
		id = json.optString("id");
		title = json.optString("title");
		imgUrl = json.optString("icon");
		type = json.optInt("type");
		gotoUrl = json.optString("goto_url");
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "GameImgBean [id=" + id + ", title=" + title + ", imgUrl=" + imgUrl + ", gotoUrl=" + gotoUrl + ", type="
				+ type + "]";
	}

}
