package com.oblalio.holachat.pay.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 收入、支出,每一条item单独处理的实体类
 */
public class ExpenditureItemBean {

    private ExpenditureDetailBean detail;

    private UserInfoBean userInfo;

    public ExpenditureDetailBean getDetail() {
        return detail;
    }

    public void setDetail(ExpenditureDetailBean detail) {
        this.detail = detail;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Parses the income list (type 1) or the expenditure list (type 2) from data. Any other type,
     * an empty array or a parse failure gives an empty list. A failure partway through returns the
     * items parsed before it, and the result is never null.
     */
    public static List<ExpenditureItemBean> parseList(String data, int type) {
        List<ExpenditureItemBean> list = new ArrayList<ExpenditureItemBean>();
        try {
            org.json.JSONArray array = null;
            if (type == 1) {
                array = new org.json.JSONObject(data).optJSONObject("content").optJSONArray("income_info");
            } else if (type == 2) {
                array = new org.json.JSONObject(data).optJSONObject("content").optJSONArray("disburse_info");
            }
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    ExpenditureItemBean item = new ExpenditureItemBean();
                    org.json.JSONObject itemObject = array.optJSONObject(i);
                    ExpenditureDetailBean detail = new ExpenditureDetailBean();
                    detail.setId(itemObject.optString("id"));
                    detail.setDate(itemObject.optLong("adate"));
                    int itemType = itemObject.optInt("type");
                    detail.setType(itemType);
                    detail.setDescription(itemObject.optString("des"));
                    int coin = itemObject.optInt("coin");
                    detail.setCoin(coin);
                    // Float.parseFloat throws on non-numeric text, which ends the loop with the
                    // items parsed so far. The value kept is in hundredths; see
                    // ExpenditureDetailBean.getTotalFee.
                    detail.setTotalFee(Float.parseFloat(itemObject.optString("total_fee", "0")));
                    detail.setIndex(itemObject.optString("idx"));
                    detail.setReadStatus(itemObject.optInt("read_status"));
                    // Entries with type 4 or 5 carry no remark. For them the total time, gift
                    // fields and user info stay unset.
                    if (itemType != 4 && itemType != 5) {
                        org.json.JSONObject remarkObject = itemObject.optJSONObject("remark");
                        // Scaled by 1000 on the way in, e.g. 90 is stored as 90000.
                        detail.setTotalTime(remarkObject.optLong("total_time") * 1000L);
                        detail.setGiftPosition(remarkObject.optInt("gift_position"));
                        detail.setGiftName(remarkObject.optString("gift_name"));
                        org.json.JSONObject userInfoObject = remarkObject.optJSONObject("user_info");
                        if (userInfoObject != null) {
                            UserInfoBean userInfo = new UserInfoBean();
                            userInfo.setUserId(userInfoObject.optString("userid"));
                            userInfo.setNickname(userInfoObject.optString("nickname"));
                            userInfo.setHeadSmallUrl(userInfoObject.optString("avatar"));
                            userInfo.setUserType(userInfoObject.optInt("user_type"));
                            userInfo.setBirthday(userInfoObject.optString("birthday"));
                            userInfo.setConsume(userInfoObject.optInt("total_consume"));
                            userInfo.setWealth(userInfoObject.optInt("total_treasure"));
                            userInfo.setOnlineStatus(userInfoObject.optInt("user_status"));
                            userInfo.setNodisturbStatus(userInfoObject.optInt("nodisturb_status"));
                            item.setUserInfo(userInfo);
                        }
                    }
                    item.setDetail(detail);
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally means the caller always gets a list, even if something
            // escapes the catch above.
            return list;
        }
    }

}
