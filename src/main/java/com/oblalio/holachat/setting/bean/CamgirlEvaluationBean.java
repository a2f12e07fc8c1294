package com.oblalio.holachat.setting.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * ---------女生评价---------	
 *
 */
public class CamgirlEvaluationBean {

	/** 评价人*/
	private UserInfoBean user;
	/** 评价标签列表*/
	private List<TagItemBean> tags;
	/** 评价日期 */
	private long adate;	
	
	public long getAdate() {
		return adate;
	}
	public List<TagItemBean> getTags() {
		return tags;
	}
	public UserInfoBean getUser() {
		return user;
	}
	public void setAdate(long adate) {
		this.adate = adate;
	}
	public void setTags(List<TagItemBean> tags) {
		this.tags = tags;
	}
	public void setUser(UserInfoBean user) {
		this.user = user;
	}
	
	
	public static List<CamgirlEvaluationBean> parseList(
			final JSONArray jsonArr) {
		final List<CamgirlEvaluationBean> evaluations = new ArrayList<CamgirlEvaluationBean>();
		if(jsonArr!=null&&jsonArr.length()>0){
			for(int i=0;i<jsonArr.length();i++){
				CamgirlEvaluationBean evaluation = new CamgirlEvaluationBean();
				
				final JSONObject json = jsonArr.optJSONObject(i);
				// The author is read from the nested "user_info".
				evaluation.setUser(new UserInfoBean(json.optJSONObject("user_info")));
				// Missing gives 0. Stored as given, with no ×1000 scaling, unlike
				// CamgirlRewardBean.
				evaluation.setAdate(json.optLong("adate", 0));
				
				final JSONArray tagInfoArr = json.optJSONArray("tag_info");
				// tags stays null when "tag_info" is missing or empty.
				if(tagInfoArr!=null&&tagInfoArr.length()>0){
					final List<TagItemBean> tagItems = new ArrayList<TagItemBean>();
					for(int j=0;j<tagInfoArr.length();j++){
						tagItems.add(new TagItemBean(tagInfoArr.optJSONObject(j)));
					}
					evaluation.setTags(tagItems);
				}
				
				evaluations.add(evaluation);
			}
		}
		return evaluations;
	}
	
	
}
