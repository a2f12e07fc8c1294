package com.netease.nim.avchatkit.gift;

/**
 * Plain holder for gift display data. The coin value is kept as text.
 */
public class GiftInfoBean {
    
    private String name;
    
    private String svgaName;

    private String coin;

    private String iconUrl;
    
    private long time;

    /**
     * Leaves every field null and time at 0.
     */
    public GiftInfoBean() {
    }

    public String getCoin() {
        return coin;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getSvgaName() {
        return svgaName;
    }

    public long getTime() {
        return time;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSvgaName(String svgaName) {
        this.svgaName = svgaName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public GiftInfoBean(String name, String svgaName, String coin, String iconUrl, long time) {
        setName(name);
        setSvgaName(svgaName);
        setCoin(coin);
        setIconUrl(iconUrl);
        setTime(time);
    }

    /**
     * Stamps time with the current epoch milliseconds at construction.
     */
    public GiftInfoBean(String name, String svgaName, String coin, String iconUrl) {
        this(name, svgaName, coin, iconUrl, System.currentTimeMillis());
    }

}
