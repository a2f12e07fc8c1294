package com.oblalio.holachat.home.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.CamgirlPage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HomePageBean {
    /**
     * Starts false, unlike HomeDataBean, so a missing "base_info" means no more pages.
     */
    private boolean more;
    private List<CamgirlInfo> charmUsers; // 魅力值用户
    private List<CamgirlPage> peopleList; // 新人榜，全球榜
    private List<CamgirlPage> countryList; // 国家榜

    public HomePageBean() {

    }

    public HomePageBean(JSONObject json) {
        parseJson(json);
    }

    public List<CamgirlPage> getCountryList() {
        return countryList;
    }

    public List<CamgirlPage> getPeopleList() {
        return peopleList;
    }

    public List<CamgirlInfo> getCharmUsers() {
        return charmUsers;
    }

    public boolean isMore() {
        return more;
    }

    /**
     * Sections that are absent or empty leave their fields unchanged. Calling this again on the
     * same bean keeps earlier values for the sections that are missing.
     */
    public void parseJson(JSONObject json) {

        JSONObject baseJson = json.optJSONObject("base_info");
        if (baseJson != null) {
            setMore(baseJson.optInt("is_more") == 1);
        }

        // 魅力值用户
        JSONObject charmInfo = json.optJSONObject("charm_info");
        // charmUsers stays as it was when "charm_info" has no users.
        if (charmInfo != null) {
            JSONArray userArray = charmInfo.optJSONArray("user_info");
            if (userArray != null && userArray.length() > 0) {
                setCharmUsers(CamgirlInfo.parseJsonArray(userArray));
            }
        }


        // 新人榜 和 全球榜
        JSONObject newPeopleInfo = json.optJSONObject("newpeople_info");
        // The newcomer page is added before the global page. When only one of them is present,
        // that one is at index 0.
        List<CamgirlPage> pageList = new ArrayList<>();
        if (newPeopleInfo != null) {
            pageList.add(new CamgirlPage(newPeopleInfo, true));
        }
        JSONObject globalInfo = json.optJSONObject("global_info");
        if (globalInfo != null) {
            pageList.add(new CamgirlPage(globalInfo, false));
        }
        // peopleList is only replaced when at least one of the two pages was found.
        if (pageList.size() > 0) {
            setPeopleList(pageList);
        }

        // 国家榜
        JSONArray countryArray = json.optJSONArray("country_info");
        // countryList keeps its previous value, null on a fresh bean, when "country_info" is
        // absent or empty.
        if (countryArray != null && countryArray.length() > 0) {
            setCountryList(CamgirlPage.parseList(countryArray, true));
        }
    }

    public void setCountryList(List<CamgirlPage> countryList) {
        this.countryList = countryList;
    }

    public void setPeopleList(List<CamgirlPage> peopleList) {
        this.peopleList = peopleList;
    }

    public void setCharmUsers(List<CamgirlInfo> charmUsers) {
        this.charmUsers = charmUsers;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
