package com.oblalio.holachat.pay.bean;

/**
 * 充值产品商品
 */
public class ProductBean {

    private String coin;
    private String name;
    private String icon;
    private String desc;
    private String iconBig;
    private String feePoint;
    private String feeYuan;
    private int gemPayCategory;
    private String productId;
    private String topTips;
    private String discountsTips;
    private String tag;
    private String unit;

    public String getIconBig() {
        return this.iconBig;
    }

    /**
     * feePoint and feeYuan are both kept as text as received; this class converts neither into the
     * other.
     */
    public String getFeePoint() {
        return this.feePoint;
    }

    public String getFeeYuan() {
        return this.feeYuan;
    }

    public int getGemPayCategory() {
        return this.gemPayCategory;
    }

    public String getCoin() {
        return this.coin;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getDiscountsTips() {
        return this.discountsTips;
    }

    public String getTopTips() {
        return this.topTips;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setFeePoint(String feePoint) {
        this.feePoint = feePoint;
    }

    public void setId(String id) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTopTips(String topTips) {
        this.topTips = topTips;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Not read from the server data; defaults to false and is only changed through setSelected.
     */
    private boolean selected;

    public ProductBean() {
    }

    /**
     * jsonObject must not be null; there is no null check, so null throws NullPointerException.
     * name, desc, tag and unit are not filled here and stay null until their setters are called.
     */
    public ProductBean(org.json.JSONObject jsonObject) {
        jsonObject.optString("id");
        this.productId = jsonObject.optString("product_id");
        this.coin = jsonObject.optString("coin");
        this.icon = jsonObject.optString("icon");
        this.iconBig = jsonObject.optString("icon_big");
        this.feePoint = jsonObject.optString("fee_point");
        this.feeYuan = jsonObject.optString("fee_yuan");
        this.gemPayCategory = jsonObject.optInt("gem_pay_category");
        this.topTips = jsonObject.optString("top_tips");
        this.discountsTips = jsonObject.optString("discounts_tips");
    }

}
