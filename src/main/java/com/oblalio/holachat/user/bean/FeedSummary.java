package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.pay.bean.ProductBean;

import java.util.List;

/**
 * Both lists are null until set. Each setter stores the given reference.
 */
public class FeedSummary {
	
	private List<BannerBean> homeItems;
	private List<ProductBean> payItems;
	
	public List<BannerBean> getHomeItems() {
		return homeItems;
	}
	
	public List<ProductBean> getPayItems() {
		return payItems;
	}

	public void setHomeItems(List<BannerBean> homeItems) {
		this.homeItems = homeItems;
	}

	public void setPayItems(List<ProductBean> payItems) {
		this.payItems = payItems;
	}

	/**
	 * Empty body: this class has no note field.
	 */
	public void onNoteChanged(String note) {
	}
}
