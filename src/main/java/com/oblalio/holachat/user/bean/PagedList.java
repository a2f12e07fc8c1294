package com.oblalio.holachat.user.bean;

import java.util.List;

/**
 * Holds one page of untyped items. pageNum and pageSize default to 0 and are never checked against
 * the list size.
 */
public class PagedList {
	
	private List<Object> items;
	private int pageSize;
	private int pageNum;
	
	public int getPageSize() {
		return pageSize;
	}
	
	public List<Object> getItems() {
		return items;
	}
	
	public int getPageNum() {
		return pageNum;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setItems(List<Object> items) {
		this.items = items;
	}
	
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
