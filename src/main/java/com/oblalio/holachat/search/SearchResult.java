package com.oblalio.holachat.search;

import com.oblalio.holachat.comm.bean.CamgirlInfo;

import java.util.List;

/**
 * A parsed reply paired with the keyword it was requested for, so the screen can drop replies for
 * an older keyword.
 */
public class SearchResult {

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<CamgirlInfo> getUsers() {
        return users;
    }

    public void setUsers(List<CamgirlInfo> users) {
        this.users = users;
    }


    private String keyword;
    private List<CamgirlInfo> users;

}
