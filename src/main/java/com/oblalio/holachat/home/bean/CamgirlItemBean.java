package com.oblalio.holachat.home.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The user list information Bean.
 */
public class CamgirlItemBean {
    private CamgirlInfo camgirl;

    public static List<CamgirlItemBean> parseCamgirlList(JSONArray jsonArray) {
        // Never returns null: null or empty input gives an empty list.
        List<CamgirlItemBean> list = new ArrayList<CamgirlItemBean>();
        if (jsonArray == null || jsonArray.length() <= 0) {
            return list;
        }

        CamgirlItemBean bean;
        // An exception stops at the failing element. The entries parsed before it stay in the
        // list.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new CamgirlItemBean();
                bean.setCamgirl(new CamgirlInfo(jsonArray.optJSONObject(i)));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public CamgirlInfo getCamgirl() {
        return camgirl;
    }

    public void setCamgirl(CamgirlInfo camgirl) {
        this.camgirl = camgirl;
    }

}
