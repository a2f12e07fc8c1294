package com.oblalio.holachat.comm.bean;

import com.oblalio.holachat.video.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One group of camgirls with its country tag and a flag for whether more can be loaded.
 */
public class CamgirlPage {

	private TagBean tag;
	private boolean hasMore;
	private String tips;
	private List<CamgirlInfo> camgirls;

	public CamgirlPage() {

	}


	public CamgirlPage(JSONObject json,boolean isMore) {
		super();
		parseJson(json,isMore);
	}

	protected void parseJson(JSONObject json,boolean isMore) {
		if (json == null){
			return;
		}
		// 分类
		JSONObject tagJson = json.optJSONObject("country_conf");
		// The tag stays null when "country_conf" is absent.
		if (tagJson != null) {

			TagBean tag = new TagBean();
			tag.setId(tagJson.optString("country_id"));
			tag.setText(tagJson.optString("country_name"));
			tag.setIconUrl(tagJson.optString("country_icon"));
			setTag(tag);
		}

		JSONArray jsonCamgirls = json.optJSONArray("user_info");
		// With no or empty "user_info", camgirls stays null and "more_info" is not read, so
		// hasMore is false and tips is null.
		if (jsonCamgirls != null && jsonCamgirls.length() > 0) {

			List<CamgirlInfo> list = CamgirlInfo.parseJsonArray(jsonCamgirls);
			// 更多
			JSONObject jsonMore = json.optJSONObject("more_info");
			if (jsonMore != null) {
				// Only is_more == 1 counts as true.
				int moreFlag = jsonMore.optInt("is_more", 0);
				this.setHasMore(moreFlag == 1 ? true : false);
				tips = jsonMore.optString("more_tips");

				// Adds a placeholder entry at the end of the list, using tips as its nickname and
				// more_icon for both images.
				if ((moreFlag == 1)&&isMore) {
					CamgirlInfo camgirlInfo = new CamgirlInfo();
					camgirlInfo.setNickname(tips);
					camgirlInfo.setFirstCover(jsonMore.optString("more_icon"));
					camgirlInfo.setHeadSmallUrl(jsonMore.optString("more_icon"));
					list.add(camgirlInfo);
				}
			}
			setCamgirls(list);
		}


	}

	/**
	 * Stops at the first non-object element and keeps the pages parsed before it.
	 */
	public static List<CamgirlPage> parseList(JSONArray array,boolean isMore) {
		List<CamgirlPage> list = new ArrayList<CamgirlPage>();
		if (array == null || array.length() <= 0)
			return list;
		try {
			for (int i = 0; i < array.length(); i++) {
				CamgirlPage page = new CamgirlPage(array.getJSONObject(i),isMore);
				list.add(page);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<CamgirlInfo> getCamgirls() {
		return camgirls;
	}

	public void setCamgirls(List<CamgirlInfo> camgirls) {
		this.camgirls = camgirls;
	}

	public TagBean getTag() {
		return tag;
	}

	public void setTag(TagBean tag) {
		this.tag = tag;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public String getTips() {
		return tips;
	}

}
