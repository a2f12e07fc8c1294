package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.util.List;

/**
 * Holds one camgirl together with user and message lists. Each list is stored as given.
 */
public class CamgirlSession {
	
	private CamgirlInfo camgirl;
	private List<UserInfoBean> users;
	private List<UserMsgBean> msgs;
	
	public CamgirlInfo getCamgirl() {
		return camgirl;
	}
	
	public List<UserInfoBean> getUsers() {
		return users;
	}
	
	public List<UserMsgBean> getMsgs() {
		return msgs;
	}
	
	public void setCamgirl(CamgirlInfo camgirl) {
		this.camgirl = camgirl;
	}
	
	public void setUsers(List<UserInfoBean> users) {
		this.users = users;
	}
	
	/**
	 * Empty body: this class has no flag field.
	 */
	public void onFlagChanged(boolean flag) {
	}
	
	/**
	 * Empty body: this class has no count field.
	 */
	public void onCountChanged(int allCount) {
	}
	
	public void setMsgs(List<UserMsgBean> msgs) {
		this.msgs = msgs;
	}
	
}
