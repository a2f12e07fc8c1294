package com.oblalio.holachat.pay.bean;

public class ExpenditureDetailBean {

    private String id;

    private long date;

    private int type;

    private int coin;

    private String description;

    private float totalFee;

    private String index;

    private String giftName;

    /**
     * Stays 0 when the entry had no remark to parse.
     */
    private int giftPosition = 0;

    private long totalTime;

    public long getDate() {
        return this.date;
    }

    public int getType() {
        return this.type;
    }

    public String getDescription() {
        return this.description;
    }

    public String getGiftName() {
        return this.giftName;
    }

    public int getGiftPosition() {
        return this.giftPosition;
    }

    public String getIndex() {
        return this.index;
    }

    /**
     * Held in hundredths and divided on every read, e.g. 1990 gives 19.9. This is float
     * arithmetic, so results are not exact decimals.
     */
    public float getTotalFee() {
        return this.totalFee / 100;
    }

    /**
     * Already multiplied by 1000 during parsing, e.g. 90 is held as 90000.
     */
    public long getTotalTime() {
        return this.totalTime;
    }

    public int getCoin() {
        return coin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPosition(int giftPosition) {
        this.giftPosition = giftPosition;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setReadStatus(int readStatus) {

    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getOrderId() {
        return id;
    }
}
