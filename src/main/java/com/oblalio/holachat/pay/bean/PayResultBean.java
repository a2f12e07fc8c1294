package com.oblalio.holachat.pay.bean;

/**
 * Result of a payment request: order id, trade number, pay URL, code and signature. code stays 0
 * until set, so an unset result reads the same as code 0.
 */
public class PayResultBean {

    private String orderId;
    private String tradeNo;
    private String payUrl;
    private int code;
    private String signature;

    public String getOrderId() {
        return this.orderId;
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    public String getPayUrl() {
        return this.payUrl;
    }

    public int getCode() {
        return this.code;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
