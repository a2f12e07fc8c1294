package com.oblalio.holachat.setting.bean;

import org.json.JSONObject;

public class CamgirlRewardBean  {

	private String id;
	
	/** 时间戳*/
	private long adate;
	
	/** 金币奖励数目 */
    private int reward;
	
    public int getReward() {
		return reward;
	}
    public long getAdate() {
		return adate;
	}
	public String getId() {
		return id;
	}
	
	
	public CamgirlRewardBean(){};
	
    /**
     * json must be non-null. id is read from the "id" value of json.
     */
    public CamgirlRewardBean(final JSONObject json) {
		id = String.valueOf(json.optInt("id"));
		// Scaled by 1000: 1500 becomes 1500000. A missing "adate" stays 0.
		adate = json.optLong("adate")*1000;
		reward = json.optInt("reward");
	}
    
}
