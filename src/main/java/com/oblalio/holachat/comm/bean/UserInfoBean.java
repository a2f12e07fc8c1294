package com.oblalio.holachat.comm.bean;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.avchatkit.interf.ICallUserInfo;
import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.util.DeviceInfo;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.setting.utils.AppSettings;

import app.api.ChatUtils;
import deviceinfo.util.PrefUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile of one user, filled from a "user_info" JSON object. The static helpers read the login
 * user's values back from FileStore and PrefUtil storage written by parseJson(Context, ...).
 */
public class UserInfoBean implements Serializable ,ICallUserInfo{

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Values of the user_type field. isCamgirl treats only 2 and 7 as video chat types.
	 */
	public final static int USER_TYPE_NORMAL = 0;               //normal user
	public final static int USER_TYPE_CAMGIRL = 2;			    //girl user	
	public final static int USER_TYPE_HOLA_GAMGIRL = 7;		    //hola video
	public final static int USER_TYPE_HOLA_TECHNOLOGY = 8;		//hola technology
	public final static int USER_TYPE_HOLA_INTERVIEW = 6;	    //hola interview

	/** on line: online */
	public static final int ONLINE_LINE = 1;
	/** on line: offline */
	public static final int ONLINE_NOLINE = 0;

	/** busy */
	public static final int ONLINE_BUSY = 2;
	
	/** no disturb */
	public static final int ONLINE_NO_DISTURB = 3;

	public static final String USER_MOBILE = "user_mobile";

	public static final String USER_TYPE = "user_type";
	
	public static final String WY_TOKEN_KEY= "WY_TOKEN_KEY";
	
	public static final String WY_ACCID_KEY= "WY_ACCID_KEY";
	
	public static final String USERVIP= "1";

	public static final String USER_VIP= "holauser_vip";


	public static final String USER_PROHIBIT_STATUS = "user_prohibit_status";

	public static final String LOGIN_TOKEN_ID = "login_token_id";

	public static final String LOGIN_USER_ID = "login_user_id";

	public static final String LOGIN_USER_ACCOUNT_KEY = "LOGIN_USER_ACCOUNT_KEY";

	public static final String LOGIN_USER_NICKNAME = "LOGIN_USER_NICKNAME";

	public static final String USER_INFO_HEAD_URL = "user_info_head_url";

	public static final String USER_INFO_IDX_KEY = "USER_INFO_IDX_KEY";

	public static final String OFFICIALSTATUS = "officialStatus_KEY";

	public static final String UPDATE_COUNTRY_NUMBER = "com.oblalio.holachatUPDATE_COUNTRY_NUMBER";

	public static final String IDCARD = "com.oblalio.holachat_idcard";

	public static final String IDENTITIY_NAME = "com.oblalio.holachat_IDENTITIY_NAME";
	
	public static final String FORMALTESTFLAG_DATA = "com.oblalio.holachat_FORMALTESTFLAG_DATA";

	public static final String ASSISTANT_USER_ACCOUNT = "29352d3906f6c0b66c0115c13bac0228";

	public static final String ASSISTANT_USER_ID = "129027";
	
	private String userId;//用户ID
	private String nickname;//用户昵称
	private String gender;//性别
	private String headSmallUrl;//头像小图
	private String signature;//个性签名
	private String introduction;//个人简介

	private int userType;//用户类型 0:表示是普通用户；2:表示视频聊天用户
	private float starNum;//明星数
	private boolean isAuthent;//是否认证
	private String  autentContent;
	private float wealth;//(总财富值)
	private float weekTreasureWealth;
	private float charamValue;//魅力值
	private float consumeValue;//消费值
	private float consume;
	private int closeNodisturbStatus;//关闭免打扰按钮状态
	private int totalTreasureCoin;//富豪值
	private int totalConsumeCoin;//消费值
	private String  mFeeCoin;//麦费
	private int onlineStatus;//在线状态，0：不在线；1：在线；2：忙碌中；3：勿扰中
	private long lastLoginTime;//最后登录时间
	private int fansNumber;//粉丝数
    private boolean isFirstCollection;        //is the first collection
	private int openCloseStatus; //关闭上架状态
	private int attentionSum;
	private String wyAccid;//网易云信id
	private int nodisturbStatus;
	private String channelId;//频道号
	private  String covers;
	private  String firstCover;
	private float price;
	private float realVideoFee;
	private int age;
	private String lon;
	private String lat;
	private String grade;//等级
	private String career;
	private String occupation;
	private String qq;
	private String wechat;
	private int officialStatus;
	private String authName;
	private String city;
	private String xz;
	private String dist;
	private String height;
	private String gpsCity;
	private String vip;
	private String soicalAccountStatus;
	private String vipExpireTime;
	private String expectObject;
	private String permanentCity;
	private String birthday;
	private String friendsProgram;
	private String countryId;
	private String countryName;
	public String videoUrl;  //视频聊天视频
	public long videoTime; //视频聊天视频时长
	public String videoBgUrl; //视频聊天视频封面
	private int countryModifyNumber;
	
	private int zdwrTime;
	private String weight;
	private int vasmsStatus;
	private float smsFee;
	private float vipSmsFee;
	private float audioFee;
	private float vipAudioFee;
	private float vipVideoFee;
	private float realSmsFee;
	private String cityStatus;
	private String lbsStatus;
	private String formalTestFlag;
	private String logoutStatus;
	private boolean bindPhone;
	private String passions;
	private String countryIcon;
	private String weightLb;
	private int sexualOrientationStatus;
	private String sexualOrientation;
	private String heightIn;
	private float weekReward;
	private float todayWealth;
	private String accountData;
	private int dearValue;
	private long registerTime;
	private boolean isAttention; //是否已经关注

	

	@Override
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * Only "0" is a boy and only "1" is a girl. Any other value, including "", is neither.
	 */
	public boolean isBoy(){
		return "0".equals(gender);
	}
	public boolean isGirl(){
		return "1".equals(gender);
	}

	public String getHeadSmallUrl() {
		return headSmallUrl;
	}
	public void setHeadSmallUrl(String headSmallUrl) {
		this.headSmallUrl = headSmallUrl;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public float getStarNum() {
		return starNum;
	}
	public void setStarNum(float starNum) {
		this.starNum = starNum;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	@Override
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean isAttention() {
		return isAttention;
	}
	public void setAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}
	public void setPrice(int price) {
		this.price=price;
	}

	public float getWealth() {
		return wealth;
	}
	public void setWealth(float wealth) {
		this.wealth = wealth;
	}
	
	public float getTodayWealth() {
		return todayWealth;
	}
	public void setTodayWealth(float todayWealth) {
		this.todayWealth = todayWealth;
	}
	
	public float getWeekTreasureWealth() {
		return weekTreasureWealth;
	}
	public void setWeekTreasureWealth(float weekTreasureWealth) {
		this.weekTreasureWealth = weekTreasureWealth;
	}
	
	public float getCharamValue() {
		return charamValue;
	}
	public void setCharamValue(float charamValue) {
		this.charamValue = charamValue;
	}
	
	public float getConsumeValue() {
		return consumeValue;
	}
	public void setConsumeValue(int consumeValue) {
		this.consumeValue = consumeValue;
	}
	
	public float getConsume() {
		return consume;
	}
	public void setConsume(float consume) {
		this.consume = consume;
	}
	public int getCloseNodisturbStatus() {
		return closeNodisturbStatus;
	}
	public void setCloseNodisturbStatus(int closeNodisturbStatus) {
		this.closeNodisturbStatus = closeNodisturbStatus;
	}
	
	public int getTotalTreasureCoin() {
		return totalTreasureCoin;
	}
	public void setTotalTreasureCoin(int totalTreasureCoin) {
		this.totalTreasureCoin = totalTreasureCoin;
	}
	public int getTotalConsumeCoin() {
		return totalConsumeCoin;
	}
	public void setTotalConsumeCoin(int totalConsumeCoin) {
		this.totalConsumeCoin = totalConsumeCoin;
	}
	
	public String getmFeeCoin() {
		return mFeeCoin;
	}
	public void setmFeeCoin(String mFeeCoin) {
		this.mFeeCoin = mFeeCoin;
	}
	public int getOnlineStatus() {
		return onlineStatus;
	}
	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	/**
	 * 设置最后登录时间
	 * @param lastLoginTime
	 */
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public int getFansNumber() {
		return fansNumber;
	}
	public void setFansNumber(int fansNumber) {
		this.fansNumber = fansNumber;
	}



	public int getOpenCloseStatus() {
		return openCloseStatus;
	}

	public void setOpenCloseStatus(int openCloseStatus) {
		this.openCloseStatus = openCloseStatus;
	}
	
	public int getAttentionSum() {
		return attentionSum;
	}

	public void setAttentionSum(int attentionSum) {
		this.attentionSum = attentionSum;
	}

	public UserInfoBean(JSONObject jo) {
		parseJson(jo);
	}

	public UserInfoBean() {

	}

	/**
	 * 根据json解析数据
	 * @param jo
	 */
	protected void parseJson(JSONObject jo) {
		// A null object leaves every field at its current value. Missing keys give "" for strings
		// and 0 for numbers unless a default is passed.
		if(jo == null) return;
		userId = jo.optString("userid");
		headSmallUrl = jo.optString("avatar");
		nickname = jo.optString("nickname");
		signature = jo.optString("signature");
		gender = jo.optString("gender");
		introduction = jo.optString("introduction");
		userType = jo.optInt("user_type");
		starNum = jo.optLong("star_number");
		// Only an official_cert_status of exactly 1 marks the user as certified. A missing key
		// counts as 0.
		isAuthent = 1 == jo.optInt("official_cert_status",0)? true:false;
		autentContent = jo.optString("official_cert_info");
		// optInt drops any fraction before the value is widened to float, so a total_treasure of
		// 12.7 is stored as 12.0.
		wealth = jo.optInt("total_treasure");                  
		weekTreasureWealth = jo.optInt("week_treasure");  
		charamValue = jo.optInt("charm_value");
		consumeValue = jo.optInt("consume_value");
		consume = jo.optInt("total_consume");
		totalTreasureCoin = jo.optInt("total_treasure_coin");                  
		totalConsumeCoin = jo.optInt("total_consume_coin");                 
		mFeeCoin = jo.optString("m_fee_coin");                
		onlineStatus = jo.optInt("user_status");
		lastLoginTime = jo.optLong("last_login_time",0);
		fansNumber = jo.optInt("fans_sum");	
		price = jo.optInt("m_fee",0);
		String realVideoFee_v = jo.optString("real_video_fee","0");
		realVideoFee = Float.parseFloat(TextUtils.isEmpty(realVideoFee_v)?"0":realVideoFee_v);
		int attentionStatus = jo.optInt("attention_status");
		openCloseStatus = jo.optInt("open_close_status");
		attentionSum =  jo.optInt("attention_sum");
		wyAccid = jo.optString("wy_accid");
		officialStatus =jo.optInt("official_status");
		nodisturbStatus = jo.optInt("nodisturb_status");
		channelId = jo.optString("channel_id");
		// Defaults to 7200 when the key is absent, unlike the other ints here, which default to 0.
		zdwrTime = jo.optInt("mm_zdwr_time",7200);
		weekReward = jo.optInt("week_reward");
		city = jo.optString("city");
		closeNodisturbStatus = jo.optInt("close_nodisturb_button_status");
		// This only ever sets true. A bean parsed a second time keeps true even when the later
		// status is not 1.
		if(1 == attentionStatus) isAttention = true;
		covers = jo.optString("covers");

		// covers holds a JSON array as text, and firstCover takes its first entry. An empty string
		// or an empty array leaves firstCover unchanged. Malformed text is logged and ignored.
		try {
			if (!TextUtils.isEmpty(covers)) {
				JSONArray jarry = new JSONArray(covers);
				if (jarry.length() > 0) {
					firstCover =jarry.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		gpsCity = jo.optString("gps_city");
		birthday = jo.optString("birthday");
		permanentCity = jo.optString("permanent_city");
		career = jo.optString("career");
		// A career sent as an empty JSON array "[]" is treated as no career. Appending "" keeps a
		// null from throwing in equals.
		career =  ("[]".equals(career+""))?"":career;
		expectObject = jo.optString("expect_object");
		friendsProgram = jo.optString("friends_program");
		wechat= jo.optString("wechat");
		qq= jo.optString("qq");
		soicalAccountStatus = jo.optString("soical_account_status");
		// Height and weight default to "0" rather than "" when the key is absent.
		height = jo.optString("height","0");
		weight= jo.optString("weight","0");
		
		age = jo.optInt("age");
		xz = jo.optString("xz");
		lon = jo.optString("lon");
		lat = jo.optString("lat");
		dist = jo.optString("dist");
		grade = jo.optString("grade");
		// vip defaults to "0". This is the value that isUserVip later compares against "1".
		vip = jo.optString("vip", "0");
		vipExpireTime = jo.optString("vip_expire_time");
		authName = jo.optString("name");
		// Empty fee strings become "0" so Float.parseFloat does not throw on them. A missing key
		// already yields "0" through the default.
		String smsFee_v = jo.optString("sms_fee","0");
		smsFee_v = TextUtils.isEmpty(smsFee_v)?"0":smsFee_v;
		smsFee = Float.parseFloat(smsFee_v);
		
		String vipSmsFee_v = jo.optString("vip_sms_fee","0");
		vipSmsFee = Float.parseFloat(TextUtils.isEmpty(vipSmsFee_v)?"0":vipSmsFee_v);
		
		String audioFee_v = jo.optString("audio_fee","0");
		audioFee = Float.parseFloat(TextUtils.isEmpty(audioFee_v)?"0":audioFee_v);
		
		String vipAudioFee_v = jo.optString("vip_audio_fee","0");
		vipAudioFee = Float.parseFloat(TextUtils.isEmpty(vipAudioFee_v)?"0":vipAudioFee_v);
		
		String vipVideoFee_v = jo.optString("vip_video_fee","0");
		vipVideoFee = Float.parseFloat(TextUtils.isEmpty(vipVideoFee_v)?"0":vipVideoFee_v);
		
		String realSmsFee_v = jo.optString("real_sms_fee","0");
		realSmsFee = Float.parseFloat(TextUtils.isEmpty(realSmsFee_v)?"0":realSmsFee_v);

		vasmsStatus = jo.optInt("vasms_status");
		cityStatus = jo.optString("city_status");
		lbsStatus = jo.optString("lbs_status");
		formalTestFlag = jo.optString("formal_test_flag");
		logoutStatus = jo.optString("logout_status");
		countryId = jo.optString("country_id");
		countryName = jo.optString("country_name");
		countryModifyNumber = jo.optInt("country_modify_number");
		countryIcon = jo.optString("country_icon");
		heightIn = jo.optString("height_in");
		weightLb = jo.optString("weight_lb");
		sexualOrientation = jo.optString("sexual_orientation");
		sexualOrientationStatus = jo.optInt("sexual_orientation_status");
		occupation = jo.optString("occupation");
		passions = jo.optString("passions");
		// The key is read exactly as spelled, and any other spelling reads a different field and
		// yields 0. The same holds for "video_backgorund_info" below.
		dearValue = jo.optInt("dear_vlaue");
		registerTime = jo.optLong("register_time");
		// Video background info is read only for types 2 and 7. For other types the video fields
		// keep their previous values.
		if(isCamgirl(userType)){
			JSONObject videoObj  = jo.optJSONObject("video_backgorund_info");
			if(videoObj!=null){
				videoUrl = videoObj.optString("video");
				videoTime = videoObj.optLong("video_time");
				videoBgUrl = videoObj.optString("video_background_url");
			}
		}
	}
	/**
	 * True for USER_TYPE_CAMGIRL (2) and USER_TYPE_HOLA_GAMGIRL (7) only.
	 */
	public static boolean isCamgirl(int userType){
		return userType== USER_TYPE_CAMGIRL||userType == USER_TYPE_HOLA_GAMGIRL;
	}
	
	@Override
	public String toString() {
		return "UserInfoBean [gender=" + gender + ", nickname=" + nickname
				+ ", headSmallUrl=" + headSmallUrl + "]";
	}
	public String getAuthName() {
		return authName;
	}
	public void setAuthName(String authName) {
		this.authName = authName;
	}
	public String getAutentContent() {
		return autentContent;
	}
	public void setAutentContent(String autentContent) {
		this.autentContent = autentContent;
	}
	public boolean isAuthent() {
		return isAuthent;
	}
	public void setAuthent(boolean isAuthent) {
		this.isAuthent = isAuthent;
	}
	@Override
	public int getOfficialStatus() {
		return officialStatus;
	}
	public void setOfficialStatus(int officialStatus) {
		this.officialStatus = officialStatus;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	public boolean isFirstCollection() {
		return isFirstCollection;
	}

	public void setFirstCollection(boolean isFirstCollection) {
		this.isFirstCollection = isFirstCollection;
	}

	public String getCovers() {
		return covers;
	}

	public void setCovers(String covers) {
		this.covers = covers;
	}

	public String getFirstCover() {
		return firstCover;
	}

	public void setFirstCover(String firstCover) {
		this.firstCover = firstCover;
	}

	public String getAccountData() {
		return accountData;
	}

	public void setAccountData(String accountData) {
		this.accountData = accountData;
	}

	/**
	 * Returns "" when context is null or AiniChecker.isLoggedOut(context) is false; the stored
	 * value is read only otherwise. The other login getters below use the same guard.
	 */
	public static String getWyAccidKey(Context context){
		
		String key = "";
		
	if(context!=null&& AiniChecker.isLoggedOut(context)){
			
			key = FileStore.readCacheFile(context.getApplicationContext(), WY_ACCID_KEY);
		}
		return key;
	}
	
	public static String getWyTokenKey(Context context){
		
		String key = "";
		
		if(context!=null&& AiniChecker.isLoggedOut(context)){
			
			key = FileStore.readCacheFile(context.getApplicationContext(), WY_TOKEN_KEY);
		}
		return key;
	}

	@Override
	public float getPrice() {
		return price;
	}

	public float getRealPrice() {
		return price;
	}

	public float getRealVideoFee() {
		return realVideoFee;
	}

	public void setRealVideoFee(float realVideoFee) {
		this.realVideoFee = realVideoFee;
	}

	public String getWeight() {
		return weight;
	}

	public String getHeight() {
		return height;
	}

	public String getGpsCity() {
		return gpsCity;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPermanentCity() {
		return permanentCity;
	}

	public String getCareer() {
		return career;
	}

	public String getExpectObject() {
		return expectObject;
	}

	public String getFriendsProgram() {
		return friendsProgram;
	}

	public String getWechat() {
		return wechat;
	}

	public String getQq() {
		return qq;
	}

	@Override
	public float getStarNumber() {
		return starNum;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setGpsCity(String gpsCity) {
		this.gpsCity = gpsCity;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setPermanentCity(String permanentCity) {
		this.permanentCity = permanentCity;
	}
	public void setCareer(String career) {
		this.career = career;
	}
	public void setExpectObject(String expectObject) {
		this.expectObject = expectObject;
	}
	public void setFriendsProgram(String friendsProgram) {
		this.friendsProgram = friendsProgram;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}

	@Override
	public String getAvatar() {
		return headSmallUrl;
	}

	@Override
	public String getName() {
		return nickname;
	}

	@Override
	public String getUserbgImage() {
		return null;
	}

	@Override
	public String getAccount() {
		return wyAccid;
	}
	
	public int getNodisturbStatus() {
		return nodisturbStatus;
	}
	public void setNodisturbStatus(int nodisturbStatus) {
		this.nodisturbStatus = nodisturbStatus;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getWyAccid() {
		return wyAccid;
	}

	public void setWyAccid(String wyAccid) {
		this.wyAccid = wyAccid;
	}

	public int getZdwrTime() {
		return zdwrTime;
	}

	public void setZdwrTime(int zdwrTime) {
		this.zdwrTime = zdwrTime;
	}

	

	public float getWeekReward() {
		return weekReward;
	}

	public void setWeekReward(float weekReward) {
		this.weekReward = weekReward;
	}

	/**
	 * Maps the boolean back to the 1/0 form of attention_status.
	 */
	@Override
	public int getAttentionStatus() {
		return isAttention?1:0;
	}
	public  String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	@Override
	public int getAge() {
		return age;
	}
	public String getLon() {
		return lon;
	}
	public String getLat() {
		return lat;
	}
	public void setXz(String xz) {
		this.xz = xz;
	}
	public void setDist(String dist) {
		this.dist = dist;
	}
	public String getXz() {
		return xz;
	}
	public String getDist() {
		return dist;
	}
	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public boolean isBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(boolean bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getSoicalAccountStatus() {
		return soicalAccountStatus;
	}

	public void setSoicalAccountStatus(String soicalAccountStatus) {
		this.soicalAccountStatus = soicalAccountStatus;
	}

	public String getVipExpireTime() {
		return vipExpireTime;
	}

	public void setVipExpireTime(String vipExpireTime) {
		this.vipExpireTime = vipExpireTime;
	}

	public String getPassions() {
		return passions;
	}

	public void setPassions(String passions) {
		this.passions = passions;
	}

	public static String getOnlineStatus(int status) {

		return "";
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public long getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(long videoTime) {
		this.videoTime = videoTime;
	}

	public String getVideoBgUrl() {
		return videoBgUrl;
	}

	public void setVideobgUrl(String videoBgUrl) {
		this.videoBgUrl = videoBgUrl;
	}

	@Override
	public String targetVideoBg() {
		return videoBgUrl;
	}

	@Override
	public String targetVideoUrl() {
		return videoUrl;
	}

	public  static  boolean  isUserVip(){
		
		// True only when the stored value is "1". parseJson(Context, ...) writes it from the vip
		// field, which defaults to "0".
		String data = PrefUtil.getString(WemeApplication.appContext, USER_VIP);
		
		return "1".equals(data);
	}

	/** whether the account or user id belongs to the assistant */
	public static boolean isAssistant(String account) {
		// Null or empty input is never the assistant. Either the account string or the id string
		// matches.
		if (TextUtils.isEmpty(account)) {
			return false;
		}
		return ASSISTANT_USER_ACCOUNT.equals(account) || ASSISTANT_USER_ID.equals(account);
	}

	/** whether the stored official status of the login user is "1" */
	public static boolean isOfficial(Context context) {
		// Prefixing "" turns a null preference into "null", which simply compares unequal to "1".
		return "1".equals("" + PrefUtil.getString(context, OFFICIALSTATUS + getHolaUserId(context)));
	}

	/**
	 * Same guard as above. Several stored keys are suffixed with this id, so an empty result
	 * changes which key those lookups hit.
	 */
	public static String getHolaUserId(Context contex) {

		String userId = "";
		if (contex != null && AiniChecker.isLoggedOut(contex)) {
			userId = FileStore.readCacheFile(contex.getApplicationContext(), LOGIN_USER_ID);
		}

		return userId;
	}

	/**
	 * Returns the number as decimal text, e.g. 3 gives "3".
	 */
	public static CharSequence getLevelLabel(int level){
		
		return  intToText( level);
	}

	private static CharSequence intToText(int value){
		return String.valueOf(value);
	}

	public static  int getUpdateCountryNumber(){
		return ChatUtils.parseIntSafe(FileStore.readCache(UPDATE_COUNTRY_NUMBER));
	}

	/** real token_id of Login */
	public static String getTokenId(Context context) {

		String token = "";
		
		if (context != null && AiniChecker.isLoggedOut(context)) {
			// The file is read only while the cached value is empty. After that the in-memory
			// token is returned until AppSettings.loginToken is changed again.
			if (TextUtils.isEmpty(AppSettings.loginToken)) {
				AppSettings.loginToken = FileStore.readCacheFile(
						context, LOGIN_TOKEN_ID);
			}
			token = AppSettings.loginToken;
		}
		return token;
	}

	public static String getLoginNickName(Context context) {

		String nickName = "";

		if (context != null && AiniChecker.isLoggedOut(context)) {
			nickName = FileStore.readCacheFile(context.getApplicationContext(), LOGIN_USER_NICKNAME);
		}
		return nickName;
	}

	public static UserInfoBean getUserInfoBenaJson(Context context, String json,String type,boolean isloginuser) {

		UserInfoBean userInfoBena = null;
		try {
			JSONObject jo = new JSONObject(json);
			int status = jo.optInt("status", 0);
			// A missing status defaults to 0 and counts as success. Any other status, or text that
			// is not a JSON object, gives null.
			if (status == 0) {
				userInfoBena = new UserInfoBean();
				// parseJson(Context, ...) catches its own exceptions, so a bean is still returned
				// here if parsing stops part way.
				userInfoBena.parseJson(context, jo,type,isloginuser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfoBena;
	}

	public static int getUserInfoType(Context context) {

		int userType = UserInfoBean.USER_TYPE_NORMAL;
		if (context != null && AiniChecker.isLoggedOut(context)) {
			// The key is per user, written by parseJson(Context, ...) with the user id appended.
			// With no stored value the type stays USER_TYPE_NORMAL.
			String typeStr = FileStore.readCacheFile(context, USER_TYPE+UserInfoBean.getHolaUserId(context));
			if (!TextUtils.isEmpty(typeStr)) {
				userType = Integer.parseInt(typeStr);
			}
		}
		return userType;
	}

	public static  String getUserHeadUrl(Context context){
		
		String headUrl = "";
		if(context != null&&AiniChecker.isLoggedOut(context)){
			headUrl = FileStore.readCacheFile(context.getApplicationContext(), USER_INFO_HEAD_URL);
		}
		return headUrl;
	}
    /** parses the response; when update is set, the login user's data is stored locally */
	public void parseJson(Context context, JSONObject jo,String type,boolean update) {

		// The user data sits under content.user_info. If either object is missing, nothing is
		// parsed or stored.
		try {
			JSONObject content = jo.optJSONObject("content");
			if (content != null) {
				JSONObject user_info = content.optJSONObject("user_info");
				if (user_info != null) {
					parseJson(user_info);
					if (update) {
							// Stored as decimal text, for example 2 becomes "2".
							// getUpdateCountryNumber parses it back.
							FileStore.writeCacheFile(context,UPDATE_COUNTRY_NUMBER, countryModifyNumber + "");
							FileStore.writeCacheFile(context,LOGIN_USER_ID, userId);
							FileStore.writeCacheFile(context,LOGIN_USER_NICKNAME, nickname);
							FileStore.writeCacheFile(context,USER_INFO_HEAD_URL, headSmallUrl);
							// The cached token is set before the file write, so getTokenId returns
							// the new token at once without rereading the file.
							AppSettings.loginToken = user_info.optString("token_id");
							FileStore.writeCacheFile(context,LOGIN_TOKEN_ID,  AppSettings.loginToken);
							FileStore.writeCacheFile(context, WY_ACCID_KEY, wyAccid);
							FileStore.writeCacheFile(context, WY_TOKEN_KEY, user_info.optString("wy_token"));
							// The user type key is suffixed with userId, matching getUserInfoType,
							// which appends getHolaUserId.
							FileStore.writeCacheFile(context, UserInfoBean.USER_TYPE + userId, userType+"");
							PrefUtil.putString(context, "login_flag", "0");
							FileStore.writeCacheFile(context,USER_INFO_IDX_KEY, user_info.optString("idx"));
							// Stored under OFFICIALSTATUS plus the user id. isOfficial reads it
							// back with the same suffix and compares it against "1".
							PrefUtil.putString(context, OFFICIALSTATUS+userId, user_info.optString("official_status"));
							// An empty string is stored when nodisturbStatus is 0. Any other
							// status stores "not_ok".
							PrefUtil.putString(context, "DISTURBCHECKBOX_STATUE_KEY",(nodisturbStatus == 0 ? "" : "not_ok"));
							// These keys end in getHolaUserId(), which reads the LOGIN_USER_ID
							// file written a few lines above. They are therefore suffixed with
							// this response's user id. Moving them above that write would file
							// them under the previous user. If AiniChecker.isLoggedOut returns
							// false, the suffix is empty.
							FileStore.writeCacheValue("com.oblalio.holachatAUDIOSTATU" + getHolaUserId(WemeApplication.appContext), user_info.optString("audio_wr_status"));
							FileStore.writeCacheValue("com.oblalio.holachatVIDEOSTAU" + getHolaUserId(WemeApplication.appContext), user_info.optString("video_wr_status"));
							FileStore.writeCacheValue(IDCARD + getHolaUserId(context),  user_info.optString("id_card"));
							FileStore.writeCacheValue(IDENTITIY_NAME + getHolaUserId(context), authName);
							FileStore.writeCacheValue("com.oblalio.holachatLOGOUT_STATU_DATA" + getHolaUserId(context), logoutStatus);
							FileStore.writeCacheValue("com.oblalio.holachatUSER_CITY_STATU_DATA" + getHolaUserId(context), cityStatus);
							FileStore.writeCacheValue("com.oblalio.holachatUSER_LBS_STATU_DATA" + getHolaUserId(context), lbsStatus);
							FileStore.writeCacheValue(FORMALTESTFLAG_DATA + getHolaUserId(context),formalTestFlag);
							PrefUtil.putString(WemeApplication.appContext, USER_VIP,vip);
					}
					// The salt is saved whenever it is present, even when update is false. An
					// empty or missing salt leaves the saved key untouched.
					String salt = user_info.optString("salt");
					if (!TextUtils.isEmpty(salt)) {
						DeviceInfo.saveAesKey(salt);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public float getAudioFee() {
		return audioFee;
	}
	public void setAudioFee(float audioFee) {
		this.audioFee = audioFee;
	}
	public float getVipAudioFee() {
		return vipAudioFee;
	}
	public void setVipAudioFee(float vipAudioFee) {
		this.vipAudioFee = vipAudioFee;
	}

	public float getVipVideoFee() {
		return vipVideoFee;
	}

	public void setVipVideoFee(float vipVideoFee) {
		this.vipVideoFee = vipVideoFee;
	}

	public float getVipSmsFee() {
		return vipSmsFee;
	}

	public void setVipSmsFee(float vipSmsFee) {
		this.vipSmsFee = vipSmsFee;
	}

	public float getSmsFee() {
		return smsFee;
	}

	public void setSmsFee(float smsFee) {
		this.smsFee = smsFee;
	}

	public int getVasmsStatus() {
		return vasmsStatus;
	}

	public void setVasmsStatus(int vasmsStatus) {
		this.vasmsStatus = vasmsStatus;
	}

	public float getRealSmsFee() {
		return realSmsFee;
	}

	public void setRealSmsFee(float realSmsFee) {
		this.realSmsFee = realSmsFee;
	}
	
	public String getCityStatus() {
		return cityStatus;
	}

	public void setCityStatus(String cityStatus) {
		this.cityStatus = cityStatus;
	}
	
	public String getLbsStatus() {
		return lbsStatus;
	}

	public void setLbsStatus(String lbsStatus) {
		this.lbsStatus = lbsStatus;
	}

	public String getFormalTestFlag() {
		return formalTestFlag;
	}

	public void setFormalTestFlag(String formalTestFlag) {
		this.formalTestFlag = formalTestFlag;
	}
	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}
	public String getCountryIcon() {
		return countryIcon;
	}

	
  public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryId() {
		return countryId;
	}

	public int getCountryModifyNumber() {
		return countryModifyNumber;
	}

	public void setCountryModifyNumber(int countryModifyNumber) {
		this.countryModifyNumber = countryModifyNumber;
	}

	public String getLogoutStatus() {
		return logoutStatus;
	}

	public void setLogoutStatus(String logoutStatus) {
		this.logoutStatus = logoutStatus;
	}

	public void setCountryIcon(String countryIcon) {
		this.countryIcon = countryIcon;
	}

	public String getWeightLb() {
		return weightLb;
	}

	public void setWeightLb(String weightLb) {
		this.weightLb = weightLb;
	}

	public int getSexualOrientationStatus() {
		return sexualOrientationStatus;
	}

	public void setSexualOrientationStatus(int sexualOrientationStatus) {
		this.sexualOrientationStatus = sexualOrientationStatus;
	}


    public String getHeightIn(){
    	return heightIn;
    }

	public void setHeightIn(String heightIn) {
		this.heightIn = heightIn;
	}

	public String getSexualOrientation() {
		return sexualOrientation;
	}

	public void setSexualOrientation(String sexualOrientation) {
		this.sexualOrientation = sexualOrientation;
	}
	public int getDearValue() {
		return dearValue;
	}
	public void setDearValue(int dearValue) {
		this.dearValue = dearValue;
	}
	public long getRegisterTime() {
		return registerTime;
	}
	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}
}
