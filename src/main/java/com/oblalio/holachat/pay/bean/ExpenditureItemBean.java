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
            org.json.a_2 array = null;
            if (type == 1) {
                array = new org.json.b_2(data).w("content").v("income_info");
            } else if (type == 2) {
                array = new org.json.b_2(data).w("content").v("disburse_info");
            }
            if (array != null && array.j() > 0) {
                for (int i = 0; i < array.j(); i++) {
                    ExpenditureItemBean item = new ExpenditureItemBean();
                    org.json.b_2 itemObject = array.q(i);
                    ExpenditureDetailBean detail = new ExpenditureDetailBean();
                    detail.setId(itemObject.z("id"));
                    detail.setDate(itemObject.x("adate"));
                    int name = itemObject.t("type");
                    detail.setCoin(name);
                    detail.setDescription(itemObject.z("des"));
                    int resId = itemObject.t("coin");
                    detail.setType(resId);
                    // Float.parseFloat throws on non-numeric text, which ends the loop with the
                    // items parsed so far. The value kept is in hundredths; see
                    // ExpenditureDetailBean.getTotalFee.
                    detail.setTotalFee(Float.parseFloat(itemObject.A("total_fee", "0")));
                    detail.setIndex(itemObject.z("idx"));
                    detail.setReadStatus(itemObject.t("read_status"));
                    // Entries with type 4 or 5 carry no remark. For them the total time, gift
                    // fields and user info stay unset.
                    if (name != 4 && name != 5) {
                        org.json.b_2 userInfoObject1 = itemObject.w("remark");
                        // Scaled by 1000 on the way in, e.g. 90 is stored as 90000.
                        detail.setTotalTime(userInfoObject1.x("total_time") * 1000L);
                        detail.setGiftPosition(userInfoObject1.t("gift_position"));
                        detail.setGiftName(userInfoObject1.z("gift_name"));
                        org.json.b_2 userInfoObject = userInfoObject1.w("user_info");
                        if (userInfoObject != null) {
                            UserInfoBean userInfo = new UserInfoBean();
                            userInfo.setUserId(userInfoObject.z("userid"));
                            userInfo.setNickname(userInfoObject.z("nickname"));
                            userInfo.setHeadSmallUrl(userInfoObject.z("avatar"));
                            userInfo.setUserType(userInfoObject.t("user_type"));
                            userInfo.setBirthday(userInfoObject.z("birthday"));
                            userInfo.setConsume(userInfoObject.t("total_consume"));
                            userInfo.setWealth(userInfoObject.t("total_treasure"));
                            userInfo.setOnlineStatus(userInfoObject.t("user_status"));
                            userInfo.setNodisturbStatus(userInfoObject.t("nodisturb_status"));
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
