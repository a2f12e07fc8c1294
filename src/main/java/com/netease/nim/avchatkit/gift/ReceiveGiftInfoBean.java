/*
 * Holds a gift's id, name and how many of it were received, with plain getters and setters.
 */
package com.netease.nim.avchatkit.gift;

/**
 * How many of one gift were received during a call.
 */
public class ReceiveGiftInfoBean {

    private String giftId;
    private String giftName;
    /**
     * Received count of this gift; 0 until set.
     */
    private int num;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
