package com.oblalio.holachat.setting.bean;

/**
 * Plain key/value pair; both stay null until set.
 */
public class KeyValueBean {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setNote(String note) {

	}

	public void setMode(int mode) {

	}

	public void setHint(String hint) {

	}

}
