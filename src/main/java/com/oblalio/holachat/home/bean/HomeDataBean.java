package com.oblalio.holachat.home.bean;

import org.json.JSONObject;

import java.util.List;

/**
 * The Home Page Main Container Data.
 */
public class HomeDataBean {
    private List<CamgirlItemBean> userList;
    /**
     * Starts true, so a bean built without JSON reports that more pages exist.
     */
    private boolean hasMore = true;

    public HomeDataBean() {
    }

    public HomeDataBean(JSONObject json) {
        parseJson(json);
    }

    private void parseJson(JSONObject json) {
        setBanners(BannerBean.parseList(json.optJSONArray("banner_info")));
        // parseCamgirlList never returns null, so userList is non-null after parsing.
        setUserList(CamgirlItemBean.parseCamgirlList(json.optJSONArray("user_info")));
        JSONObject baseJson = json.optJSONObject("base_info");
        // A missing or non-numeric "is_more" counts as 1, which means more pages.
        setHasMore(baseJson == null || (baseJson.optInt("is_more", 1) == 1));
    }

    public void setBanners(List<BannerBean> banners) {
        /* Method body is empty. */
    }

    public List<CamgirlItemBean> getUserList() {
        return userList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setUserList(List<CamgirlItemBean> userList) {
        this.userList = userList;
    }
}
