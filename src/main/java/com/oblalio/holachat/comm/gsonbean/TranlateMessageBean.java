package com.oblalio.holachat.comm.gsonbean;

/**
 * All values are kept as strings, including the id, and the setters store them unchanged.
 */
public class TranlateMessageBean {
	private String code;
	private String initial;
	private String lang_translate_id;
	private String name;
	public String getCode() {
		return code;
	}
	public String getInitial() {
		return initial;
	}
	public String getLang_translate_id() {
		return lang_translate_id;
	}
	public String getName() {
		return name;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public void setLang_translate_id(String lang_translate_id) {
		this.lang_translate_id = lang_translate_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
