package com.oblalio.holachat.setting.bean;

/**
 * Wraps one string, null until set.
 */
public class SingleValueBean {
	
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	
}
