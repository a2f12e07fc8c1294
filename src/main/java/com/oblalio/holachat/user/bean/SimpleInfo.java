package com.oblalio.holachat.user.bean;

/**
 * Fields start as null, 0 and false.
 */
public class SimpleInfo {

	private String title;
	private int level;
	private String description;
	private boolean enabled;
	
	public String getTitle() {
		return title;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getDescription() {
		return description;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Empty body: title stays unchanged. Use setTitle.
	 */
	public void onTitleChanged(String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Empty body: description stays unchanged. Use setDescription.
	 */
	public void onDescriptionChanged(String description) {
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
