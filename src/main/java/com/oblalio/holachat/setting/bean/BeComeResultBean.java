package com.oblalio.holachat.setting.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 审核状态字段
 */

public class BeComeResultBean implements Serializable {
	private int status;
	private String iconUrl;
	private String tipsFirst;
	private String tipsSeconde;
	private String tipsThird;
	private String tipsFourth;
	/**
	 * Status starts at 0. The JSON constructor leaves it at 0 as well.
	 */
	public BeComeResultBean(){ status = 0; }

	public String getIconUrl() {
		return iconUrl;
	}

	public int getStatus() {
		return status;
	}

	public String getTipsFirst() {
		return tipsFirst;
	}

	public String getTipsFourth() {
		return tipsFourth;
	}

	public String getTipsSeconde() {
		return tipsSeconde;
	}

	public String getTipsThird() {
		return tipsThird;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTipsFirst(String tipsFirst) {
		this.tipsFirst = tipsFirst;
	}

	public void setTipsFourth(String tipsFourth) {
		this.tipsFourth = tipsFourth;
	}

	public void setTipsSeconde(String tipsSeconde) {
		this.tipsSeconde = tipsSeconde;
	}

	public void setTipsThird(String tipsThird) {
		this.tipsThird = tipsThird;
	}

    /**
     * Reads only tips1 to tips4. The icon and status are not taken from JSON here, and a null json
     * leaves every field null.
     */
    public BeComeResultBean(JSONObject json) {
        if(null != json){
        	tipsFirst = json.optString("tips1");
        	tipsSeconde = json.optString("tips2");
        	tipsThird = json.optString("tips3");
        	tipsFourth = json.optString("tips4");
        }
    }
}
