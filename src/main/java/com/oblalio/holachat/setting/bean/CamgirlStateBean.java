package com.oblalio.holachat.setting.bean;

import com.oblalio.holachat.aini.session.SessionInfo;
import com.oblalio.holachat.comm.bean.CamgirlInfo;

import java.util.List;

/**
 * Holder for one paged query. All fields stay null or 0 until set.
 */
public class CamgirlStateBean {

	private String nickname;
	private String keyword;
	/**
	 * pageIndex, pageSize and totalCount are set independently; nothing here checks their range or
	 * keeps them consistent.
	 */
	private int pageIndex;
	private int pageSize;
	private int totalCount;
	private List<KeyValueBean> items;
	private SessionInfo ainiInfo;
	private CamgirlInfo camgirlInfo;
	
	
	public CamgirlStateBean(){};
	
	
	public String getNickname() {
		return nickname;
	}
	public String getKeyword() {
		return keyword;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}
	public List<KeyValueBean> getItems() {
		return items;
	}
	public SessionInfo getAiniInfo() {
		return ainiInfo;
	}
	public int getTotalCount() {
		return totalCount;
	}


	public CamgirlInfo getCamgirlInfo() {
		return camgirlInfo;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}


	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}


	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}


	public void setItems(List<KeyValueBean> items) {
		this.items = items;
	}


	public void setAiniInfo(SessionInfo ainiInfo) {
		this.ainiInfo = ainiInfo;
	}


	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}


	public void setCamgirlInfo(CamgirlInfo camgirlInfo) {
		this.camgirlInfo = camgirlInfo;
	}


	
	
}
