package com.oblalio.holachat.setting.bean;

import java.io.Serializable;

/**
 * A height or weight in both systems: metric (cm, kg) and imperial (in, lb), as the server sends
 * them.
 */
public class MeasureValue implements Serializable {
	private String metric;
	private String imperial;

	public String getMetric() {
		return metric;
	}
	public void setMetric(String metric) {
		this.metric = metric;
	}
	public String getImperial() {
		return imperial;
	}
	public void setImperial(String imperial) {
		this.imperial = imperial;
	}
}
