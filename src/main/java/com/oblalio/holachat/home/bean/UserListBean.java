package com.oblalio.holachat.home.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.util.List;

/**
 * 用户列表的 bean.
 *
 */
public class UserListBean{
    /**
     * total is set on its own and need not equal the size of users.
     */
    private int total;
    private List<UserInfoBean> users;

    public int getTotal() {
        return total;
    }

    public List<UserInfoBean> getUsers() {
        return users;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUsers(List<UserInfoBean> users) {
        this.users = users;
    }
}
