package com.oblalio.holachat.home.header.model;

public class HeaderItemData {
    public int type;
    public int position;
    public String name;

    /**
     * position is not set here and stays 0 until assigned.
     */
    public HeaderItemData(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
