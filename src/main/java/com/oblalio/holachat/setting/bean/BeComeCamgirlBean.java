package com.oblalio.holachat.setting.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 申请女主播信息实体类
 */
public class BeComeCamgirlBean implements Serializable {

	//基本信息字段
	private String userid,avatar,nickname,brokerName,brokerInvitationCode,faceBoook,whatsApp,whatChat,photos,photosWh,
			shortVideo,shortVideoBackground,talentVideo,videoExample,mFeeCoin;
	private CamgirlInfo camgirlInfo;
	private BeComeResultBean beComeResultBean;//审核状态字段
	/**
	 * True only when video_value_switch is exactly 1.
	 */
	private boolean isPrice;//是否提供价格
	/**
	 * Holds base_info.status. jsonParse switches on it to choose what to read from review_info.
	 */
	private int statue;

	public BeComeCamgirlBean(){}

	/**
	 * Fills fields from a reply holding base_info and review_info. Fields are only overwritten,
	 * never cleared, so values from an earlier parse stay. A status not listed in the switch sets
	 * only statue and isPrice.
	 */
	public void jsonParse(JSONObject json){
		if(null==json){
			return;
		}

		JSONObject base_info = json.optJSONObject("base_info");
		if(null != base_info){
			// optInt gives 0 when the key is missing. Without base_info, statue keeps its earlier
			// value.
			statue = base_info.optInt("status");
	        isPrice = base_info.optInt("video_value_switch")==1;
		}

		// May be null. Each case checks it, -400 and 3 through paseCamgilInfo.
		JSONObject review_info = json.optJSONObject("review_info");

		switch (statue){
			// Only broker identity is read, from review_info.broker_info.
			case -800:
			    if(null != review_info) {
			        	JSONObject broker_info = review_info.optJSONObject("broker_info");
			        	if(null == broker_info){
			        		break;
			        	}
			            userid = broker_info.optString("userid");
			            avatar = broker_info.optString("avatar");
			            nickname = broker_info.optString("nickname");
			            brokerName = broker_info.optString("broker_name");
			            brokerInvitationCode = broker_info.optString("broker_invitation_code");
			    }
				break;
			// This status and 2 fill the result with the icon and two tips. Status 4 adds a third,
			// and -400 and 3 take four tips plus the anchor details.
			case -600:
				if(null != review_info){
					beComeResultBean = new BeComeResultBean();
					beComeResultBean.setStatus(statue);
					beComeResultBean.setIconUrl(review_info.optString("icon"));
					beComeResultBean.setTipsFirst(review_info.optString("tips1"));
					beComeResultBean.setTipsSeconde(review_info.optString("tips2"));
				}
				break;
			case -400:
				paseCamgilInfo(review_info);
				break;
			case 2:
				if(null != review_info){
					beComeResultBean = new BeComeResultBean();
					beComeResultBean.setStatus(statue);
					beComeResultBean.setIconUrl(review_info.optString("icon"));
					beComeResultBean.setTipsFirst(review_info.optString("tips1"));
					beComeResultBean.setTipsSeconde(review_info.optString("tips2"));
				}
				break;
			case 3:
				 paseCamgilInfo(review_info);
				break;
			case 4:
				if(null != review_info){
					beComeResultBean = new BeComeResultBean();
					beComeResultBean.setStatus(statue);
					beComeResultBean.setIconUrl(review_info.optString("icon"));
					beComeResultBean.setTipsFirst(review_info.optString("tips1"));
					beComeResultBean.setTipsSeconde(review_info.optString("tips2"));
					beComeResultBean.setTipsThird(review_info.optString("tips3"));
				}
				break;
			// Only the broker name and fee are read. The fee is kept as a string.
			case 5:
				if(null != review_info){
					brokerName = review_info.optString("broker_name");
					mFeeCoin = review_info.optString("m_fee_coin");
				}
				break;
		}
	}

	/**
	 * Builds the review result with four tips and copies profile fields from anchor_info. The
	 * status comes from statue, so set statue before calling this directly.
	 */
	public void paseCamgilInfo(JSONObject review_info){
		if(null == review_info){
			return;
		}

		beComeResultBean = new BeComeResultBean();
		beComeResultBean.setStatus(statue);
		beComeResultBean.setIconUrl(review_info.optString("icon"));
		beComeResultBean.setTipsFirst(review_info.optString("tips1"));
		beComeResultBean.setTipsSeconde(review_info.optString("tips2"));
		beComeResultBean.setTipsThird(review_info.optString("tips3"));
		beComeResultBean.setTipsFourth(review_info.optString("tips4"));

		JSONObject anchor_info = review_info.optJSONObject("anchor_info");
		if(null == anchor_info){
			return;
		}

		// camgirlInfo and the flat fields below are both filled from the same anchor_info.
		camgirlInfo = new CamgirlInfo(anchor_info);

		// optString returns "" for missing keys, so absent fields become empty strings. Fields no
		// case touches stay null.
		userid = anchor_info.optString("userid");
		avatar = anchor_info.optString("avatar");
		nickname = anchor_info.optString("nickname");
		brokerName = anchor_info.optString("broker_name");
		brokerInvitationCode = anchor_info.optString("broker_invitation_code");
		faceBoook = anchor_info.optString("facebook");
		whatsApp = anchor_info.optString("whatsapp");
		whatChat = anchor_info.optString("whatchat");
		photos = anchor_info.optString("photos");
		photosWh = anchor_info.optString("photos_wh");
		shortVideo = anchor_info.optString("short_video");
		shortVideoBackground = anchor_info.optString("short_video_background");
		talentVideo = anchor_info.optString("skill_video");
		videoExample = anchor_info.optString("video_example");
		 
	}

	public boolean isPrice() {
		return isPrice;
	}

	public void setPrice(boolean price) {
		isPrice = price;
	}

	public String getmFeeCoin() {
		return mFeeCoin;
	}

	public void setmFeeCoin(String mFeeCoin) {
		this.mFeeCoin = mFeeCoin;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBrokerInvitationCode() {
		return brokerInvitationCode;
	}

	public void setBrokerInvitationCode(String brokerInvitationCode) {
		this.brokerInvitationCode = brokerInvitationCode;
	}

	public String getBrokerName() {
		return brokerName;
	}

	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	public CamgirlInfo getCamgirlInfo() {
		return camgirlInfo;
	}

	public void setCamgirlInfo(CamgirlInfo camgirlInfo) {
		this.camgirlInfo = camgirlInfo;
	}

	public String getFaceBoook() {
		return faceBoook;
	}

	public void setFaceBoook(String faceBoook) {
		this.faceBoook = faceBoook;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getPhotosWh() {
		return photosWh;
	}

	public void setPhotosWh(String photosWh) {
		this.photosWh = photosWh;
	}

	public String getShortVideo() {
		return shortVideo;
	}

	public void setShortVideo(String shortVideo) {
		this.shortVideo = shortVideo;
	}

	public String getShortVideoBackground() {
		return shortVideoBackground;
	}

	public void setShortVideoBackground(String shortVideoBackground) {
		this.shortVideoBackground = shortVideoBackground;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	public String getTalentVideo() {
		return talentVideo;
	}

	public void setTalentVideo(String talentVideo) {
		this.talentVideo = talentVideo;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getVideoExample() {
		return videoExample;
	}

	public void setVideoExample(String videoExample) {
		this.videoExample = videoExample;
	}

	public String getWhatChat() {
		return whatChat;
	}

	public void setWhatChat(String whatChat) {
		this.whatChat = whatChat;
	}

	public String getWhatsApp() {
		return whatsApp;
	}

	public void setWhatsApp(String whatsApp) {
		this.whatsApp = whatsApp;
	}

	public BeComeResultBean getBeComeResultBean() {
		return beComeResultBean;
	}

	public void setBeComeResultBean(BeComeResultBean beComeResultBean) {
		this.beComeResultBean = beComeResultBean;
	}
}
