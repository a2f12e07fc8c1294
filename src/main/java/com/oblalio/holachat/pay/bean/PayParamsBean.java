package com.oblalio.holachat.pay.bean;

/**
 * Payment parameters held as plain fields: app id, nonce, read status, sign and pay type. Values
 * come from the caller; nothing here builds or checks the signature.
 */
public class PayParamsBean {

    private String appId;
    private String nonceStr;
    private int readStatus;
    private String sign;
    private int payType;

    public String getAppId() {
        return this.appId;
    }

    public String getNonceStr() {
        return this.nonceStr;
    }

    public int getReadStatus() {
        return this.readStatus;
    }

    public String getSign() {
        return this.sign;
    }

    public int getPayType() {
        return this.payType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
