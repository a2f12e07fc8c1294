package com.oblalio.holachat.setting.userinfo.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.setting.bean.CamgirlListBean;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.setting.bean.TagItemBean;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.user.bean.UserVideoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**解析用户的界面信息
 *
 */
public class UserInfoParser {


	/**
	 * Status 0 is offline, 1 online and 2 busy. Status 3 shows the offline text with busy styling.
	 * Any other value leaves all three views unchanged.
	 */
	public static void setOnlineStatus(final Context context, View statusBgView, TextView statusText, View statusResImgView, int status) {

		switch (status) {
			case 0:
				statusText.setText(" " + DensityUtil.getString(R.string.user_statu_noline));
				statusBgView.setBackgroundResource(R.drawable.user_statues_offline_bg);
				statusResImgView.setBackgroundResource(R.drawable.shape_online_status_offline);
				statusText.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
				break;
			case 1:
				statusText.setText(" " + DensityUtil.getString(R.string.user_statu_line));
				statusBgView.setBackgroundResource(R.drawable.user_statues_online_bg);
				statusResImgView.setBackgroundResource(R.drawable.shape_online_status_online);
				statusText.setTextColor(context.getResources().getColor(R.color.color_15cf9c));
				break;
			case 2:
				statusText.setText(" " + DensityUtil.getString(R.string.user_statu_busy));
				statusBgView.setBackgroundResource(R.drawable.user_statues_busy_bg);
				statusResImgView.setBackgroundResource(R.drawable.shape_online_status_busy);
				statusText.setTextColor(context.getResources().getColor(R.color.color_ff6e53));
				break;
			case 3:
				statusText.setText(" " + DensityUtil.getString(R.string.user_statu_noline));
				statusBgView.setBackgroundResource(R.drawable.user_statues_busy_bg);
				statusResImgView.setBackgroundResource(R.drawable.shape_online_status_busy);
				statusText.setTextColor(context.getResources().getColor(R.color.color_ff6e53));
				break;
		}
	}

	/**
	 * 解析女友列表信息
	 */
	public static CamgirlListBean parseDearInfo(JSONObject content) {
		// Always returns a bean, never null. An absent or empty dear_info leaves it without a
		// list.
		CamgirlListBean bean = new CamgirlListBean();
		List camgirls = new ArrayList<>();
		JSONArray array = content.optJSONArray("dear_info");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject userItem = array.optJSONObject(i);
				CamgirlInfo camgirl = new CamgirlInfo(userItem.optJSONObject("user_info"));
				camgirl.setDearValue(userItem.optInt("dear_value"));
				camgirls.add(camgirl);
			}
			bean.setCamgirls(camgirls);

			// The current user's entry is read only when the list is non-empty, so it is dropped
			// when dear_info is empty.
			JSONObject myCamgirlItem = content.optJSONObject("cur_user_dear_info");
			if (myCamgirlItem != null) {
				CamgirlInfo camgirl = new CamgirlInfo(myCamgirlItem.optJSONObject("user_info"));
				camgirl.setDearValue(myCamgirlItem.optInt("dear_value"));
				bean.setCamgirl(camgirl);
				bean.setRank(myCamgirlItem.optInt("rank"));
			}
		}
		return bean;
	}

	/**
	 * 解析写真列表数据
	 */
	public static List<UserPicBean> parsePics(JSONArray array) {
		// Returns null for a null or empty array. If an item fails to parse, the items parsed
		// before it are returned.
		if (array == null) return null;

		List<UserPicBean> pics = null;
		try {
			if (array.length() <= 0) return null;
			pics = new ArrayList<UserPicBean>();
			for (int i = 0; i < array.length(); i++) {
				UserPicBean bean = new UserPicBean(array.optJSONObject(i));
				pics.add(bean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pics;
	}


	/**
	 * 解析女友的视频列表
	 */
	public static List<UserVideoBean> parseVideos(JSONArray array) {
		// Same contract as parsePics: null for a null or empty array, and a partial list if an
		// item fails.
		if (array == null) return null;

		List<UserVideoBean> viodes = null;
		try {
			if (array.length() <= 0) return null;
			viodes = new ArrayList<UserVideoBean>();
			for (int i = 0; i < array.length(); i++) {
				UserVideoBean bean = new UserVideoBean(array.optJSONObject(i));
				viodes.add(bean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return viodes;
	}

	/**
	 * 解析印象标签列表
	 */
	public static List<TagItemBean> parseLabels(JSONArray array) {
		// Never returns null; a missing or empty array gives an empty list.
		List<TagItemBean> labels = new ArrayList<>();

		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject labelItem = array.optJSONObject(i);
				TagItemBean label = new TagItemBean(labelItem.optJSONObject("tag_info"));
				// number is read from the outer item, beside tag_info, not from inside it.
				label.setNumber(array.optJSONObject(i).optInt("number"));
				labels.add(label);
			}
		}
		return labels;
	}

	/**
	 * 解析女友照片墙信息
	 */
	public static List<CamgirlPhotoBean> parseCamgirlPhotos(String response) {
		// Returns null for an empty response, an empty array, or text that is not a JSON array.
		// Each element becomes one photo URL.
		List<CamgirlPhotoBean> list = null;
		try {
			if (TextUtils.isEmpty(response)) return null;
			JSONArray array = new JSONArray(response);
			if (array.length() <= 0) return null;
			list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				CamgirlPhotoBean item = new CamgirlPhotoBean();
				item.setPhotoUrl(array.optString(i));
				list.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
