package com.oblalio.holachat.home.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner Information Bean.
 */
public class BannerBean {
    private int type;
    private String title;
    private String link;
    private String icon;

    public BannerBean() {
        super();
    }

    /**
     * A null json leaves every field at its default: type 0, and null strings.
     */
    public BannerBean(JSONObject json) {
        parseFields(json);
    }

    /**
     * Only title and icon are kept. The id goes to setId, which stores nothing. Type and link are
     * never set here.
     */
    private void parseFields(JSONObject json) {
        if (json == null) {
            return;
        }
        setId(json.optString("id"));
        setTitle(json.optString("title"));
        setIcon(json.optString("icon"));
        // goto type and args are read but not kept
        json.optInt("goto_type");
        json.optString("goto_args");
    }

    /**
     * Returns null, not an empty list, for a null or empty array, so callers must check for null.
     */
    public static List<BannerBean> parseList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<BannerBean> list = new ArrayList<BannerBean>();
        // A JSONException ends the loop. The banners parsed before the failing element are still
        // returned.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                list.add(new BannerBean(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(int gotoType) {
        this.type = gotoType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Does nothing; the id is not kept.
     */
    public void setId(String id) {

    }

    public void setTitle(String title) {
        this.title = title;
    }

}
