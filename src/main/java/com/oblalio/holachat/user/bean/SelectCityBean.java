package com.oblalio.holachat.user.bean;

import java.io.Serializable;

/**
 * A picked city (or job) together with the province (or job group) it was picked under.
 */
public class SelectCityBean implements Serializable {
	private String cityId;
	private String cityName;
	private String provinceId;
	private String provinceName;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
