package com.oblalio.holachat.setting.bean;

import java.io.Serializable;

/**
 * One row of a menu dialog: the id handed back when it is picked, its name and its icon.
 */
public class MenuItem implements Serializable {
	private int id;
	private String name;
	private int iconResId;

	public MenuItem(int id, String name, int iconResId) {
		this.id = id;
		this.name = name;
		this.iconResId = iconResId;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getIconResId() {
		return iconResId;
	}
}
