package com.oblalio.holachat.setting.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 
 * -----------“心动女生”详细信息Bean-----------
 *
 */
public class CamgirlDetailBean {
	
	/** 相册数量*/
	private int photoCount;
	/** 女生基本信息 */
	private CamgirlInfo camgirlInfo;
	/** 好评数量 */
	private int loveNumber;
	/** 差评数量*/
	private int noLoveNumber;
	/** 相册 */
	private List<CamgirlPhotoBean> photos;
	/** 评价列表 */
	private List<CamgirlEvaluationBean> evaluations;
	/** 关注我的人 */
	private List<UserInfoBean> dearUsers;
	/** 对自己的评价 */
	private List<TagItemBean> selfFigures;
	/** 对这个女生的印象 */
	private List<TagItemBean> impressions;
	
	
	public CamgirlInfo getCamgirlInfo() {
		return camgirlInfo;
	}
	public List<CamgirlPhotoBean> getPhotos() {
		return photos;
	}
	public List<CamgirlEvaluationBean> getEvaluations() {
		return evaluations;
	}
	public List<UserInfoBean> getDearUsers() {
		return dearUsers;
	}
	public List<TagItemBean> getSelfFigures() {
		return selfFigures;
	}
	public List<TagItemBean> getImpressions() {
		return impressions;
	}
	public int getLoveNumber() {
		return loveNumber;
	}
	public int getNoLoveNumber() {
		return noLoveNumber;
	}
	
	public int getPhotoCount() {
		return photoCount;
	}
	public CamgirlDetailBean(){};
	
	/**
	 * json and its "base_info" must be present. "user_info" is optional; without it, every field
	 * except photoCount stays null or 0.
	 */
	public CamgirlDetailBean(final JSONObject json){
		final JSONObject baseInfo = json.optJSONObject("base_info");
		// Taken from "photo_sum". The photos list is never filled by this constructor, so this
		// count does not come from it.
		photoCount = baseInfo.optInt("photo_sum");
        final JSONObject userInfo = json.optJSONObject("user_info");
		if(userInfo != null) {
			camgirlInfo = new CamgirlInfo(userInfo);
			// Missing counts give 0.
			loveNumber = userInfo.optInt("love_number");
			noLoveNumber = userInfo.optInt("nolove_number");

            final JSONArray dearUserInfos = userInfo.optJSONArray("dear_info");
            // Each list is created only for a non-empty array, so an absent or empty array leaves
            // its getter returning null, not an empty list.
            if(dearUserInfos != null && dearUserInfos.length() > 0) {
            	dearUsers = new ArrayList<>();
            	for(int i=0; i<dearUserInfos.length(); i++) {
            		// Each "dear_info" element wraps the user under "user_info"; every element
            		// must be an object.
            		UserInfoBean user = new UserInfoBean(dearUserInfos.optJSONObject(i).optJSONObject("user_info"));
            		dearUsers.add(user);
            	}
            }
            
            final JSONArray selfFigureInfos = userInfo.optJSONArray("self_figure_info");
            if(selfFigureInfos != null && selfFigureInfos.length() > 0) {
            	selfFigures = new ArrayList<>();
            	for(int i=0; i<selfFigureInfos.length(); i++) {
            		selfFigures.add(new TagItemBean(selfFigureInfos.optJSONObject(i)));
            	}
            }
            
            final JSONArray impressionInfos = userInfo.optJSONArray("customer_impression_info");
            if(impressionInfos != null && impressionInfos.length() > 0) {
            	impressions = new ArrayList<>();
            	for(int i=0; i<impressionInfos.length(); i++) {
            		// Each impression wraps the tag under "tag_info", with its "number" alongside.
            		// The count is set afterwards because TagItemBean's JSON constructor does not
            		// read it.
            		TagItemBean impressionItem = new TagItemBean(impressionInfos.optJSONObject(i).optJSONObject("tag_info"));
            		impressionItem.setNumber(impressionInfos.optJSONObject(i).optInt("number"));
            		impressions.add(impressionItem);
            	}
            }
            
            final JSONArray evaluationInfos = userInfo.optJSONArray("customer_evaluation_info");
            if(evaluationInfos != null && evaluationInfos.length() > 0) {
            	// parseList would return an empty list here, but this guard keeps evaluations null
            	// for an absent or empty array.
            	evaluations = CamgirlEvaluationBean.parseList(evaluationInfos);
            }
		}

	}
	
	
	
}
