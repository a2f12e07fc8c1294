package com.oblalio.holachat.home.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;

/**
 * 两个 camgirl 组成的 bean
 */
public class CamgirlPairBean {
    /**
     * Holds two CamgirlInfo entries; each stays null until its setter is called.
     */
    private CamgirlInfo first;
    private CamgirlInfo second;

    public CamgirlInfo getFirst() {
        return first;
    }

    public CamgirlInfo getSecond() {
        return second;
    }

    public void setFirst(CamgirlInfo first) {
        this.first = first;
    }

    public void setSecond(CamgirlInfo second) {
        this.second = second;
    }
}
