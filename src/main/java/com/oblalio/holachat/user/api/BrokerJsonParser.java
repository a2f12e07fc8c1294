package com.oblalio.holachat.user.api;

import android.app.Activity;
import android.text.TextUtils;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.setting.bean.BeComeResultBean;
import com.oblalio.holachat.user.bean.BeComeInfo;
import com.oblalio.holachat.user.bean.CamgirlStatusBean;
import com.oblalio.holachat.user.bean.UserListPage;
import com.oblalio.holachat.user.bean.UserProfileBean;
import com.oblalio.holachat.video.bean.TagBean;

import app.api.ChatUtils;
import app.api.Navigator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BrokerJsonParser {
	
	/**
	 * Returns null for empty input, for a missing content object, or when parsing throws before
	 * the bean exists. A failure later returns the partly filled bean.
	 */
	public static UserProfileBean parseBrokerData(String jsonStr, String uid) {
		UserProfileBean userProfile = null;

		if (TextUtils.isEmpty(jsonStr)) return userProfile;

		try {
			JSONObject rootObj = new JSONObject(jsonStr);
			JSONObject content = rootObj.optJSONObject("content");
			if (null != content) {
				JSONObject user_info = content.optJSONObject("base_info");
				// Each response key goes into the field named after it, such as start_date into
				// startDate and total_points into totalPoints.
				userProfile = new UserProfileBean();
				if (null != user_info) {
					userProfile.setStartDate(user_info.optLong("start_date"));
					userProfile.setEndDate(user_info.optLong("end_date"));
				}
				
				JSONObject user_data = content.optJSONObject("main_data");
				if (null != user_data) {
					userProfile.setTotalPoints(user_data.optInt("total_points"));
					userProfile.setVideoPoints(user_data.optInt("video_points"));
					userProfile.setGiftPoints(user_data.optInt("gift_points"));
				}

				JSONArray platforms = content.optJSONArray("anchor_conf");
				// Camgirl and tag lists are only set when the array has entries. An empty or
				// missing array leaves the bean's default.
				if (platforms != null && platforms.length() > 0) {
					List<CamgirlInfo> camgirls = new ArrayList<CamgirlInfo>();
					for (int i = 0; i < platforms.length(); i++) {
						CamgirlInfo camgirl = new CamgirlInfo(platforms.optJSONObject(i));
						camgirls.add(camgirl);
					}
					userProfile.setCamgirls(camgirls);
				}

				JSONArray sexTags = content.optJSONArray("date_conf");
				if (sexTags != null && sexTags.length() > 0) {
					List<TagBean> tags = new ArrayList<TagBean>();
					for (int i = 0; i < sexTags.length(); i++) {
						JSONObject tag = sexTags.optJSONObject(i);
						TagBean tagBean = new TagBean();
						tagBean.setId(tag.optString("date_id"));
						tagBean.setText(tag.optString("date_name"));
						tags.add(tagBean);
					}
					userProfile.setTags(tags);
				}

                JSONObject user_number = content.optJSONObject("other_data");
                if(null != user_number){
                    userProfile.setOnlineTime(user_number.optLong("online_time"));
                    userProfile.setConnectRate(user_number.optString("connect_rate"));
                    userProfile.setVideoChatTime(user_number.optLong("videochat_time"));
                    userProfile.setVideoChatFrequency(user_number.optInt("videochat_frequency"));
					userProfile.setAverageCallDuration(user_number.optString("average_call_duration"));
					userProfile.setOnlineWorkingDays(user_number.optInt("online_working_days"));
                }
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return userProfile;
	}

	/**
	 * Never returns null. Empty input or a parse failure yields the bean as filled so far.
	 */
	public static BeComeInfo parseBrokerStatus(String jsonStr) {
		BeComeInfo beComeInfo=new BeComeInfo();
		try{
			if (!TextUtils.isEmpty(jsonStr)){
				JSONObject rootObj = new JSONObject(jsonStr);
				JSONObject content = rootObj.optJSONObject("content");
				// If content is absent, this call throws on null and the catch returns the bare
				// bean.
				JSONObject base_info = content.optJSONObject("base_info");
				// The status must be read before review_info, because the switch below picks the
				// fields by it. Without base_info it stays at the BeComeInfo default.
				if (null!= base_info){
					beComeInfo.setStatus(base_info.optInt("status"));
				}
				JSONObject review_info = content.optJSONObject("review_info");
				if (null!=review_info){
					// 按状态码解析审核信息
					switch (beComeInfo.getStatus()){
						case 10:
							BeComeResultBean beResult1= new BeComeResultBean();
							beResult1.setStatus(review_info.optInt("status"));
							beResult1.setIconUrl(review_info.optString("icon"));
							beResult1.setTipsFirst(review_info.optString("tips1"));
							beResult1.setTipsSeconde(review_info.optString("tips2"));
							beComeInfo.setBeComeResult(beResult1);
							break;
						case 20:
							beComeInfo.setBrokerName(review_info.optString("broker_name"));
							beComeInfo.setInvitationCode(review_info.optString("broker_invitation_code"));
							beComeInfo.setAnchorCount(review_info.optInt("broker_anchor_number"));
							// Only the value 1 counts as active; any other value is false.
							beComeInfo.setHasUpdate(review_info.optInt("broker_anchor_red_hot") == 1 ? true : false);
							break;
						case 30:
							BeComeResultBean beResult3= new BeComeResultBean();
							beResult3.setStatus(review_info.optInt("status"));
							beResult3.setIconUrl(review_info.optString("icon"));
							beResult3.setTipsFirst(review_info.optString("tips1"));
							beResult3.setTipsSeconde(review_info.optString("tips2"));
							beResult3.setTipsThird(review_info.optString("tips3"));
							beComeInfo.setBeComeResult(beResult3);
							break;
						case 40:
							BeComeResultBean beResult= new BeComeResultBean();
							beResult.setStatus(review_info.optInt("status"));
							beResult.setIconUrl(review_info.optString("icon"));
							beResult.setTipsFirst(review_info.optString("tips1"));
							beResult.setTipsSeconde(review_info.optString("tips2"));
							beComeInfo.setBeComeResult(beResult);
							break;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return beComeInfo;
	}

	/**
	 * reviewType 1 reads the platform review list and 2 the broker list; any other value yields a
	 * page without items. Returns null when content is absent or parsing fails before the page is
	 * made.
	 */
	public static UserListPage parseAnchorReview(String jsonStr, int reviewType) {
		UserListPage user_list_page = null;
		try {
			JSONObject obj_content;
			JSONObject rootObj = new JSONObject(jsonStr);
			obj_content = rootObj.optJSONObject("content");
			if (null != obj_content) {
				JSONObject base_info = obj_content.optJSONObject("base_info");
				user_list_page = new UserListPage();
				if (null != base_info) {
					user_list_page.setHasMore(base_info.optInt("is_more") == 1 ? true : false);
					user_list_page.setHasUpdate(base_info.optInt("broker_anchor_red_hot") == 1 ? true : false);
				}

				JSONArray ja_userlist=null;
				if (reviewType == 1) {
					ja_userlist = obj_content.optJSONArray("platform_review_anchor_info");
				} else if (reviewType == 2) {
					ja_userlist = obj_content.optJSONArray("broker_review_anchor_info");
				}

				if (null != ja_userlist && ja_userlist.length() > 0) {
					List<CamgirlStatusBean> userlist = new ArrayList<>();
					CamgirlStatusBean bean;
					for (int i = 0; i < ja_userlist.length(); i++) {
						JSONObject user = ja_userlist.optJSONObject(i);
						bean = new CamgirlStatusBean();
						bean.setNote(user.optString("row_id"));
						bean.setStatus(user.optInt("anchor_status"));
						bean.setTime(user.optLong("review_time"));
						bean.setCamgirlInfo(new CamgirlInfo(user.optJSONObject("user_info")));
						userlist.add(bean);
					}
					user_list_page.setItems(userlist);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_list_page;
	}

	/**
	 * Status 1 opens the join screen, 10, 30 and 40 open the same review-result screen, and 20
	 * opens the broker center. Other codes do nothing.
	 */
	public static void openByStatus(Activity context, BeComeInfo beComeInfo) {
		switch(beComeInfo.getStatus()){
			case 1:
				BrokerNavigator.openJoinPlatform(context);
				break;
			case 10:
				Navigator.openCamgirlInfoOk(context, null,beComeInfo.getBeComeResult(),1);
				break;
			case 20:
				// Stores the notify flag before opening the center, so the saved preference agrees
				// with the showPoint extra passed along.
				if (beComeInfo.isHasUpdate()){
					ChatUtils.saveUserIntPref(context, "BROKER_CENTER_NOTIFY_NUMBER", 1);
				}else {
					ChatUtils.saveUserIntPref(context, "BROKER_CENTER_NOTIFY_NUMBER", 0);
				}
				BrokerNavigator.openBrokerCenter(context,beComeInfo.getBrokerName(),beComeInfo.getInvitationCode(),beComeInfo.getAnchorCount(),beComeInfo.isHasUpdate());
				break;
			case 30:
				Navigator.openCamgirlInfoOk(context, null,beComeInfo.getBeComeResult(),1);
				break;
			case 40:
				Navigator.openCamgirlInfoOk(context, null,beComeInfo.getBeComeResult(),1);
				break;
		}
	}

}
