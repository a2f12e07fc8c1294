package com.oblalio.holachat.setting.head.event;

/**
 * 获取当前选择的照片数量
 */
public class SelectedCountEvent {
	public int count = 0;

	/**
	 * Empty by default, so the one-argument constructor never leaves tag null.
	 */
	public String tag = "";

	public SelectedCountEvent(int count) {
		super();
		this.count = count;
	}

	public SelectedCountEvent(int count, String tag) {
		super();
		this.count = count;
		this.tag = tag;
	}
}
