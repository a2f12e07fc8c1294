package com.netease.nim.avchatkit.model;

import java.io.Serializable;

/**
 * One gift of the gift list (400/407 gift_conf), read by Gson: type 0 is a coin gift, type 1 a
 * priced gift.
 */
public class GiftInfo implements Serializable {

    private String id;
    private String name;
    private int coin;
    private String icon;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
