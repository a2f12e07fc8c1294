package com.oblalio.holachat.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Option lists for the edit page. Dating show and expect object are flat CityBean lists. Jobs and
 * provinces are two-level ProvinceBean lists whose children are CityBeans. Each list is null until
 * set.
 */
public class UserInfoEditPageBean implements Serializable {

	private List<CityBean> datingShowBeans; 
	private List<CityBean> expectObjectBeans; 
	private List<ProvinceBean> jobBeans; 
	private List<ProvinceBean> provinceBeans; 
	
	public List<CityBean> getDatingShowBeans() {
		return datingShowBeans;
	}
	public List<CityBean> getExpectObjectBeans() {
		return expectObjectBeans;
	}
	public List<ProvinceBean> getJobBeans() {
		return jobBeans;
	}
	public List<ProvinceBean> getProvinceBeans() {
		return provinceBeans;
	}
	public void setDatingShowBeans(List<CityBean> datingShowBeans) {
		this.datingShowBeans = datingShowBeans;
	}
	public void setExpectObjectBeans(List<CityBean> expectObjectBeans) {
		this.expectObjectBeans = expectObjectBeans;
	}
	public void setJobBeans(List<ProvinceBean> jobBeans) {
		this.jobBeans = jobBeans;
	}
	public void setProvinceBeans(List<ProvinceBean> provinceBeans) {
		this.provinceBeans = provinceBeans;
	}
	
	
}
