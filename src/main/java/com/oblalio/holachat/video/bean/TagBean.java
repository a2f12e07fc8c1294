package com.oblalio.holachat.video.bean;

import java.io.Serializable;

/**
 * One label or pickable item (country, tag, passion, tool level...): its id and text, with the
 * extras some lists show (type, icon, colour, content) and whether it is picked.
 */
public class TagBean implements Serializable {
	private String id;
	private String text;
	private int type;
	private String iconUrl;
	private int resId;
	private String content;
	private String color;
	private boolean selected;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getColor() {
		return color;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
