package com.oblalio.holachat.pay.bean;

public class ReasonBean {

    private String reason;

    public ReasonBean() {
    }

    public String getReason() {
        return reason;
    }

    /**
     * Only the reason is kept. A null object leaves it null.
     */
    public ReasonBean(org.json.JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonObject.optString("id");
            reason = jsonObject.optString("reason");
        }
    }

}
