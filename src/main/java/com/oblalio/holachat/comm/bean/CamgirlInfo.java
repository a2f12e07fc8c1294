package com.oblalio.holachat.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */

public class CamgirlInfo extends UserInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 星座 */
	private String constellation;
	/** 视频中语接通率 */
	private String answerRate;
	/** 用户所在 国家 */
	private String country;
	/** 用户所在 省份 */
	private String province;
	/** 印象标签 */
	private String impressionTag;
	/** 兴趣爱好 */
	private String hobby;
	/** 黑名单状态 */
	private int blacklistStatus;
	/** 积分 */
	private String points;

	/** 视频封面 */
	private String coverVideo;
	/** 视频背景 */
	private String converVideoBg;
	/**
	 * Width and height are kept as the strings received and are not parsed as numbers here.
	 */
	private String coverVideoWidth;
	private String coverVideoHeight;

	public CamgirlInfo() {
		super();
	}

	/**
	 * A null json leaves every field at its default: null strings and a blacklist status of 0.
	 */
	public CamgirlInfo(JSONObject json) {
		super();
		parseJson(json);
	}

	@Override
	protected void parseJson(JSONObject json) {
		// Returning here also skips super.parseJson, so the inherited fields stay unset as well.
		if (json == null)
			return;
		super.parseJson(json);

		// optString gives "" for a missing key, so after parsing a non-null object these strings
		// are "" rather than null.
		constellation = json.optString("xz");
		answerRate = json.optString("answer_rate");
		answerRate = json.optString("answer_rate");

		country = json.optString("country");
		province = json.optString("province");
		impressionTag = json.optString("xx_tag");
		hobby = json.optString("interest");
		// A missing or non-numeric "blacklist_status" reads as 0.
		blacklistStatus = json.optInt("blacklist_status");
		points = json.optString("points");

		try {
			// If "cover_video_info" is absent or not an object, the four cover fields stay null,
			// unlike the other strings, which become "".
			JSONObject coverVideoInfo = json.optJSONObject("cover_video_info");
			if (coverVideoInfo != null) {
				coverVideo = coverVideoInfo.optString("cover_video");
				converVideoBg = coverVideoInfo.optString("cover_video_background");
				coverVideoWidth = coverVideoInfo.optString("width");
				coverVideoHeight = coverVideoInfo.optString("height");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Never returns null. For a null or empty array the list is empty. If an element is not an
	 * object, the loop stops there and keeps only the earlier entries: with 5 elements and a
	 * string at index 2, the list holds 2.
	 */
	public static List<CamgirlInfo> parseJsonArray(JSONArray array) {
		List<CamgirlInfo> list = new ArrayList<CamgirlInfo>();
		if (array == null || array.length() <= 0)
			return list;
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(new CamgirlInfo(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getAnswerRate() {
		return answerRate;
	}

	public void setAnswerRate(String answerRate) {
		this.answerRate = answerRate;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getImpressionTag() {
		return impressionTag;
	}

	public void setImpressionTag(String impressionTag) {
		this.impressionTag = impressionTag;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public int getBlacklistStatus() {
		return blacklistStatus;
	}

	public void setBlacklistStatus(int blacklistStatus) {
		this.blacklistStatus = blacklistStatus;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getCoverVideo() {
		return coverVideo;
	}

	public void setCoverVideo(String coverVideo) {
		this.coverVideo = coverVideo;
	}

	public String getConverVideoBg() {
		return converVideoBg;
	}

	public void setConverVideoBg(String converVideoBg) {
		this.converVideoBg = converVideoBg;
	}

	public String getCoverVideoWidth() {
		return coverVideoWidth;
	}

	public void setCoverVideoWidth(String coverVideoWidth) {
		this.coverVideoWidth = coverVideoWidth;
	}

	public String getCoverVideoHeight() {
		return coverVideoHeight;
	}

	public void setCoverVideoHeight(String coverVideoHeight) {
		this.coverVideoHeight = coverVideoHeight;
	}

}
