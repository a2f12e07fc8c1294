package com.oblalio.holachat.setting.callrecord.model;

import android.text.TextUtils;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One call-log entry built from the server JSON, with the other party's profile carried in a
 * UserInfoBean.
 */
public class CallRecord {
	
	private long totalTime;
	private UserInfoBean userInfo;
	private String videoId;
	private long waitTime;
	private int way;
	
	private int type;
	
	private long bellTime;
	
	/**
	 * Parses a response body into records. Null or empty input gives an empty list. Any exception
	 * is printed and the entries parsed so far are returned, so callers always receive a non-null
	 * list and never see the error.
	 */
	public static List<CallRecord> parseList(String callrecordStr){
		
		List<CallRecord> datas= new ArrayList<CallRecord>();
		try {
			if(!TextUtils.isEmpty(callrecordStr)){
				JSONObject json = new JSONObject(callrecordStr);
				JSONArray objs = json.optJSONObject("content").optJSONArray("videocall_info");
				
				// A missing or zero-length array leaves the list empty rather than failing.
				if(objs != null && objs.length()>0){
					
					
					for(int i=0; i<objs.length(); i++){
						JSONObject ob = objs.optJSONObject(i);
						
						CallRecord record = new CallRecord();
						record.setStartTime(ob.optLong("start_time"));
						record.setEndTime(ob.optLong("end_time"));
						record.setTotalTime(ob.optLong("total_time"));
						record.setWaitTime(ob.optLong("wait_time"));
						record.setWay(ob.optInt("way"));
						record.setType(ob.optInt("type"));
						record.setBellTime(ob.optInt("bell_time"));
						record.setOpenCloseStatus(ob.optInt("open_close_status"));
						record.setVideoId(ob.optString("video_id"));
						record.setVideoAudio(ob.optString("video_audio"));
						
						// Each entry gets its own UserInfoBean, so records never share a profile
						// object.
						UserInfoBean userInfo = new UserInfoBean();
						userInfo.setUserId(ob.optString("userid"));
						userInfo.setNickname(ob.optString("nickname"));
						userInfo.setBirthday(ob.optString("birthday"));
						userInfo.setHeadSmallUrl(ob.optString("avatar"));
						userInfo.setStarNum(ob.optLong("star_number"));
						// A missing m_fee reads as 0.
						userInfo.setPrice(ob.optInt("m_fee", 0));
						userInfo.setUserType(ob.optInt("user_type"));
						userInfo.setConsume(ob.optInt("total_consume"));
						userInfo.setWealth(ob.optInt("total_treasure"));
						userInfo.setChannelId(ob.optString("channel_id"));
						userInfo.setOnlineStatus(ob.optInt("user_status"));
						userInfo.setNodisturbStatus(ob.optInt("nodisturb_status"));
						
						record.setUserInfo(userInfo);
						datas.add(record);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			return datas;
		}
	}

	public void setStartTime(long startTime) {
	}

	public void setEndTime(long endTime) {
	}

	public void setVideoAudio(String videoAudio) {
	}

	public void setBellTime(long bellTime) {
		this.bellTime = bellTime;
	}

	public void setOpenCloseStatus(int openCloseStatus) {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getBellTime() {
		return bellTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}
}
