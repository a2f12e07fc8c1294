package com.oblalio.holachat.pay.bean;

import java.io.Serializable;

/**
 * Order as created on the server and persisted by OrderDao. The fixed serialVersionUID keeps
 * already serialized instances readable after compatible field changes.
 */
public class OrderInfoBean implements Serializable {

    private final static long serialVersionUID = 1L;

    /**
     * Orders start with status "0"; this value marks a successful payment.
     */
    public final static String PAY_SUCCESS = "1";

    private String orderUuid; // 订单ID

    private String orderName; // 订单名称

    private String orderDescription;// 订单描述

    private String orderPrice; // 订单金额

    private String goldCoin; // 对应福币数量

    /**
     * The values in use are the PAYTYPE_* constants below, ranging from 1 up to 18 with gaps, not
     * only the two named here.
     */
    private int orderPayType; // 服务器返回这里为支付类型 1 支付宝 2 微信

    private String orderParam; // 支付参数

    private String payId;

    /**
     * Kept as text exactly as received, and stored and read back as text.
     */
    private String orderTime;

    private int readStatus;

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OrderInfoBean() {
    }

    /**
     * Fills only the order fields from the "base_info" entry. The status is reset to "0" and the
     * pay type comes from the caller, not the response. A null dataObj leaves every field at its
     * default.
     */
    public OrderInfoBean(org.json.JSONObject dataObj, int payType) {
        if (dataObj != null) {
            org.json.JSONObject base_info = dataObj.optJSONObject("base_info");
            this.orderUuid = base_info.optString("order_uuid");
            this.orderName = base_info.optString("order_name");
            this.orderDescription = base_info.optString("order_description");
            this.orderPrice = base_info.optString("order_price");
            this.goldCoin = base_info.optString("coin");
            this.orderTime = base_info.optString("order_time");
            // Every order built here starts unpaid, whatever the response holds.
            this.orderStatus = "0";
            this.orderPayType = payType;
        }
    }

    /**
     * 支付宝相关信息开始
     */
    private String rsaPrivate, rsaPublic, partnerId;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getRsaPublic() {
        return rsaPublic;
    }

    public void setRsaPublic(String rsaPublic) {
        this.rsaPublic = rsaPublic;
    }

    public String getRsaPrivate() {
        return rsaPrivate;
    }

    public void setRsaPrivate(String rsaPrivate) {
        this.rsaPrivate = rsaPrivate;
    }

    /**
     * 支付宝相关信息结束
     */

    /**
     * 微信支付相关信息开始
     */
    private String weChatAppId, weChatSign, weChatpackage, weChatNonceStr, weChatTimestamp,
            weChatPrepayId;

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public String getWeChatSign() {
        return weChatSign;
    }

    public void setWeChatSign(String weChatSign) {
        this.weChatSign = weChatSign;
    }

    public String getWeChatpackage() {
        return weChatpackage;
    }

    public void setWeChatpackage(String weChatpackage) {
        this.weChatpackage = weChatpackage;
    }

    public String getWeChatNonceStr() {
        return weChatNonceStr;
    }

    public void setWeChatNonceStr(String weChatNonceStr) {
        this.weChatNonceStr = weChatNonceStr;
    }

    public String getWeChatTimestamp() {
        return weChatTimestamp;
    }

    public void setWeChatTimestamp(String weChatTimestamp) {
        this.weChatTimestamp = weChatTimestamp;
    }

    public String getWeChatPrepayId() {
        return weChatPrepayId;
    }

    public void setWeChatPrepayId(String weChatPrepayId) {
        this.weChatPrepayId = weChatPrepayId;
    }

    /**
     * 微信支付相关信息结束
     */

    /**
     * 订单支付类型　支付宝
     */
    public final static int PAYTYPE_ALIPAY = 1;

    /**
     * 订单支付类型 微信
     */
    public final static int PAYTYPE_WEMECHAT = 2;

    /**
     * 订单支付类型 ios支付
     */
    public final static int PAYTYPE_IOS_PAY = 3;


    /**
     * 开放平台APP微信SDK的支付
     */
    public static final int PAYTYPE_PUBLIC_PAY = 4;

    /**
     * WAP H5微信支付
     */
    public static final int PAYTYPE_WEMECHAT_H5 = 5;

    /**
     * WAP H5支付宝支付
     */
    public static final int PAYTYPE_ALIPAY_H5 = 6;

    /**
     * 新APP微信、支付宝支付
     */
    public static final int PAYTYPE_WEMECHAT_ALIPLY = 7;

    /**
     * VIP支付宝SDK产品
     */
    public static final int PAYTYPE_ALIPAY_VIP = 12;

    /**
     * VIP微信SDK产品
     */
    public static final int PAYTYPE_WEMECHAT_VIP = 13;

    /**
     * Google支付
     */
    public static final int PAYTYPE_GOOGLE = 18;
    /**
     * 支付
     */
    public static final int TYPE_PAY = 1;
    /**
     * 提现
     */
    public static final int TYPE_PAY_WITHDRAWALS = 4;
    /**
     * 打赏
     */
    public static final int TYPE_REWARD_UP = 2;
    /**
     * 打赏接受
     */
    public static final int TYPE_REWARD_ACCEPT = 3;

    public String getOrderUuid() {
        return orderUuid;
    }

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(String goldCoin) {
        this.goldCoin = goldCoin;
    }

    public int getOrderPayType() {
        return orderPayType;
    }

    public void setOrderPayType(int orderPayType) {
        this.orderPayType = orderPayType;
    }

    public String getOrderParam() {
        return orderParam;
    }

    public void setOrderParam(String orderParam) {
        this.orderParam = orderParam;
    }

	/**
	 * OrderDao neither writes nor reads this id, so it stays null for orders loaded from the
	 * database.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    private String id;
    /**
     * Defaults to "0" on every construction path, including the no-arg constructor used by
     * OrderDao.fromCursor.
     */
    private String orderStatus = "0";
}
