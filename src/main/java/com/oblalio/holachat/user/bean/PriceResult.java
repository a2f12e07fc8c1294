package com.oblalio.holachat.user.bean;

import java.util.List;

/**
 * Holds a list of price configurations, one separate configuration and a note. Each setter stores
 * the reference it is given.
 */
public class PriceResult {

	private List<PriceConfig> priceList;
	private PriceConfig priceConfig;
	private String note;
	public List<PriceConfig> getPriceList() {
		return priceList;
	}
	public PriceConfig getPriceConfig() {
		return priceConfig;
	}
	public String getNote() {
		return note;
	}
	public void setPriceList(List<PriceConfig> priceList) {
		this.priceList = priceList;
	}
	public void setPriceConfig(PriceConfig priceConfig) {
		this.priceConfig = priceConfig;
	}
	public void setNote(String note) {
		this.note = note;
	}

}
