package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.pay.bean.ProductBean;

import java.util.List;

/**
 * totalCount, pageIndex and updateTime are set on their own and are never checked against the two
 * item lists. All numeric fields start at 0.
 */
public class MixedFeed {

	private int totalCount;
	private int pageIndex;
	private long updateTime;
	private List<BannerBean> homeItems;
	private List<ProductBean> payItems;
	
	public int getTotalCount() {
		return totalCount;
	}

	public List<BannerBean> getHomeItems() {
		return homeItems;
	}

	public List<ProductBean> getPayItems() {
		return payItems;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setHomeItems(List<BannerBean> homeItems) {
		this.homeItems = homeItems;
	}

	public void setPayItems(List<ProductBean> payItems) {
		this.payItems = payItems;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
}
