package com.netease.nim.avchatkit.gift;

import com.netease.nim.avchatkit.model.GiftInfo;

public class GiftToastInfo extends GiftInfo{
    private boolean isReceive=false;
    private String svgaName;
    public String getSvgaName() {
        return svgaName;
    }

    public boolean isReceive() {
        return isReceive;
    }

    /**
     * Copies id, coin, name, icon and type only. svgaName and isReceive must be set separately.
     */
    public void setGiftInfo(GiftInfo giftInfo) {
        setId(giftInfo.getId());
        setCoin(giftInfo.getCoin());
        setName(giftInfo.getName());
        setIcon(giftInfo.getIcon());
        setType(giftInfo.getType());
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    public void setSvgaName(String svgaName) {
        this.svgaName = svgaName;
    }
}
