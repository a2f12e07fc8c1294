package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.pay.bean.ProductBean;

import java.util.List;

/**
 * issueCoin, totalCoin and vipExpireTime are set on their own and are never checked against the two
 * item lists. All numeric fields start at 0.
 */
public class MixedFeed {

	private int issueCoin;
	private int totalCoin;
	private long vipExpireTime;
	private List<BannerBean> homeItems;
	private List<ProductBean> payItems;
	
	public int getIssueCoin() {
		return issueCoin;
	}

	public List<BannerBean> getHomeItems() {
		return homeItems;
	}

	public List<ProductBean> getPayItems() {
		return payItems;
	}
	
	public int getTotalCoin() {
		return totalCoin;
	}
	
	public long getVipExpireTime() {
		return vipExpireTime;
	}

	public void setIssueCoin(int issueCoin) {
		this.issueCoin = issueCoin;
	}

	public void setHomeItems(List<BannerBean> homeItems) {
		this.homeItems = homeItems;
	}

	public void setPayItems(List<ProductBean> payItems) {
		this.payItems = payItems;
	}
	
	public void setTotalCoin(int totalCoin) {
		this.totalCoin = totalCoin;
	}
	
	public void setVipExpireTime(long vipExpireTime) {
		this.vipExpireTime = vipExpireTime;
	}
	
}
