package com.oblalio.holachat.setting.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One album item built from JSON: its id, image URL and size.
 */
public class CamgirlPhotoBean implements Serializable{

    private int id;//图册ID
    private int type;//图册类型
    private int photoWidth;//图片宽
    private int photHeight;//图片高
    private int  chargeStatue;
    private boolean charge;
    private String photoUrl;//图片Url
    private String videoBgUr;

    public CamgirlPhotoBean() {
        photoWidth = 0;
        photHeight = 0;
    }

    /**
     * A null json leaves every field at its Java default: 0, false or null.
     */
    public CamgirlPhotoBean(JSONObject json) {
        if(null != json){
            parseJson(json);
        }
    }

    private void parseJson(JSONObject json){
        // type, charge, chargeStatue and videoBgUr are never parsed and are only set through
        // setters.
        id = json.optInt("id");
        // The image URL comes from the "icon" key.
        photoUrl = json.optString("icon");

        // Width and height come from the nested remark object. Without it both stay 0.
        JSONObject remark = json.optJSONObject("remark");
        if(null != remark){
            photoWidth = remark.optInt("width");
            photHeight = remark.optInt("height");
        }
    }



    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public int getChargeStatue() {
        return chargeStatue;
    }

    public void setChargeStatue(int chargeStatue) {
        this.chargeStatue = chargeStatue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPhotHeight() {
        return photHeight;
    }

    public void setPhotHeight(int photHeight) {
        this.photHeight = photHeight;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoBgUr() {
        return videoBgUr;
    }

    public void setVideoBgUr(String videoBgUr) {
        this.videoBgUr = videoBgUr;
    }
}
