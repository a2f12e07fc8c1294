package com.oblalio.holachat.home.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import org.json.JSONObject;

/**
 * Extends UserInfoBean with the greeting, video-call, tips, dear-value and total-status fields
 * read from the same JSON object.
 */
public class DynamicBean extends UserInfoBean {
    private boolean isSay;
    private int showVideoType;
    private String tips;
    private int dearlValue;

    private int totalStatus;

    public DynamicBean() {
        super();
    }

    public DynamicBean(JSONObject json) {
        // Runs the overriding parseJson, so the base fields and this class's fields are filled
        // from the same object.
        parseJson(json);
    }

    @Override
    protected void parseJson(JSONObject json) {
        // The base fields are filled first, then the fields below.
        super.parseJson(json);

        // isSay is true only when the value read for "say_hello_status" equals 0; any other value
        // gives false.
        this.isSay = json.optInt("say_hello_status") == 0 ? true : false;

        this.showVideoType = json.optInt("videocall_status");

        this.dearlValue = json.optInt("dear_value");

        this.tips = json.optString("tips");

        this.totalStatus = json.optInt("total_status");
    }

    public int getDearlValue() {
        return dearlValue;
    }

    public void setDearlValue(int dearlValue) {
        this.dearlValue = dearlValue;
    }

    public int getShowVideoType() {
        return showVideoType;
    }

    public void setShowVideoType(int showVideoType) {
        this.showVideoType = showVideoType;
    }
    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getTotalStatus() {
        return totalStatus;
    }

    public void setTotalStatus(int totalStatus) {
        this.totalStatus = totalStatus;
    }

    public boolean isSay() {
        return isSay;
    }

    public void setSay(boolean say) {
        isSay = say;
    }

}
