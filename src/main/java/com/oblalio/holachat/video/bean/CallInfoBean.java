package com.oblalio.holachat.video.bean;

import com.netease.nim.avchatkit.model.CallUserData;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.oblalio.holachat.user.format.AgeCalculator;

/**
 * Call setup data for one call. Video and audio calls share its fields, and the type passed in
 * decides which keys fill them.
 */
public class CallInfoBean {

	private String videoUuid;
	private String videoId;
	private String curVideoUrl;
	private String curVideoBg;
	private int curAttentionStatus; // 关注状态
	private int surplusCoin;
	private float feeCoin;
	private int timeout;
	private CallUserData callUserData;
	private org.json.JSONObject content; // the reply's content, for the end-of-call page

	public CallInfoBean() {
	}

	/**
	 * The end-of-call page (talk time, cost, tags, peer) read from the same reply.
	 */
	public CallEndPageBean getEndPage() {
		return new CallEndPageBean(content);
	}

	public int getAttentionStatus() {
		return curAttentionStatus;
	}	
	

	public int getSurplusCoin() {
		return surplusCoin;
	}

	public float getFeeCoin() {
		return feeCoin;
	}

	public CallUserData getCallUserData() {
		return callUserData;
	}

	public int getTimeout() {
		return timeout;
	}	
	
	public String getCurVideoBg() {
		return curVideoBg;
	}

	public String getCurVideoUrl() {
		return curVideoUrl;
	}

	public String getVideoUuid() {
		return videoUuid;
	}
	
	public String getVideoId() {
		return videoId;
	}

	/**
	 * videoState picks the key pair: VIDEO reads videocall_uuid and video_id, AUDIO reads
	 * audiocall_uuid and audio_id. Any other value leaves videoUuid and videoId null.
	 */
	public CallInfoBean(org.json.JSONObject obj, int videoState) {
		content = obj;
		if (obj != null) {
			org.json.JSONObject baseInfo = obj.optJSONObject("base_info");

			if (videoState == AVChatType.VIDEO.getValue()) {
				videoUuid = baseInfo.optString("videocall_uuid");
				videoId = baseInfo.optString("video_id");
			} else if (videoState == AVChatType.AUDIO.getValue()) {
				videoUuid = baseInfo.optString("audiocall_uuid");
				videoId = baseInfo.optString("audio_id");
			}

			surplusCoin = baseInfo.optInt("surplus_total_treasure_coin");
			baseInfo.optString("customer_channel_id");
			// optInt truncates a fractional fee before the float cast, for example 2.5 becomes
			// 2.0f. The same value is used for both price and fixed price.
			feeCoin = (float) baseInfo.optInt("m_fee_coin");
			// Defaults to 30 when the response has no timeout.
			timeout = baseInfo.optInt("timeout", 30);

			org.json.JSONObject userInfo = obj.optJSONObject("user_info");
			callUserData = new CallUserData();
			callUserData.setUserId(userInfo.optString("userid"));
			callUserData.setAccount(userInfo.optString("wy_accid"));
			callUserData.setAvatar(userInfo.optString("avatar"));
			callUserData.setName(userInfo.optString("nickname"));
			callUserData.setOfficialStatus(userInfo.optInt("official_status", 0));
			callUserData.setPrice(feeCoin);
			callUserData.setUserType(userInfo.optInt("user_type", 0));
			callUserData.setStarNumber(userInfo.optInt("star_number", 0));
			// The cover image comes from base_info, while the other user fields come from
			// user_info.
			callUserData.setUserbgImage(baseInfo.optString("mm_cover"));
			callUserData.setFixedPrice(feeCoin);
			callUserData.setAttentionStatus(userInfo.optInt("attention_status"));
			callUserData.setAge(Integer.parseInt(AgeCalculator.calculateAge(userInfo.optString("birthday"))));
			// The key must match the server's spelling exactly, here and in cur_user_info.
			org.json.JSONObject developInfo = userInfo.optJSONObject("video_backgorund_info");
			if (developInfo != null) {
				callUserData.setTargetVideoUrl(developInfo.optString("video"));
				callUserData.setTargetVideoBg(developInfo.optString("video_background_url"));
			}
			// Fills the curVideo fields and the status returned by getAttentionStatus. Absent
			// blocks leave them null or 0.
			org.json.JSONObject curUserInfo = obj.optJSONObject("cur_user_info");
			if (curUserInfo != null) {
				org.json.JSONObject curUserBackgroundInfo = curUserInfo.optJSONObject("video_backgorund_info");
				if (curUserBackgroundInfo != null) {
					curVideoUrl = curUserBackgroundInfo.optString("video");
					curVideoBg = curUserBackgroundInfo.optString("video_background_url");
				}
				curAttentionStatus = curUserInfo.optInt("attention_status");
			}
		}

	}
}
