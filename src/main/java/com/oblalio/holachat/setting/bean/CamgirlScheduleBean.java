package com.oblalio.holachat.setting.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;

import java.util.List;

/** 临时约会 */
public class CamgirlScheduleBean {
	/** label */
	private String label;
	/** 女生 */
	private List<CamgirlInfo> camgirls;
	/**
	 * Null until set, and currentDate is not checked to be in this list.
	 */
	private List<DateInfoBean> dates;
	/** 当前约会		 */
	private DateInfoBean currentDate;

	
	public List<CamgirlInfo> getCamgirls() {
		return camgirls;
	}
	public List<DateInfoBean> getDates() {
		return dates;
	}
	public DateInfoBean getCurrentDate() {
		return currentDate;
	}
	public String getLabel() {
		return label;
	}
	public void setCamgirls(List<CamgirlInfo> camgirls) {
		this.camgirls = camgirls;
	}
	public void setDates(List<DateInfoBean> dates) {
		this.dates = dates;
	}
	public void setCurrentDate(DateInfoBean currentDate) {
		this.currentDate = currentDate;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	
}
