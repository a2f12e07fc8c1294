package com.oblalio.holachat.comm.gsonbean;

/**
 * One backend host of the domain list (800/806 content.domain_conf): its address, the name and
 * flag shown for it, and the test file (and its size in KB) used to measure its speed.
 */
public class ChooseHttpBean {
	private String host;
	private String name;
	private String icon;
	private String filename;
	private long size;
	public String getHost() {
		return host;
	}
	public String getName() {
		return name;
	}
	public String getIcon() {
		return icon;
	}
	public String getFilename() {
		return filename;
	}
	public long getSize() {
		return size;
	}
}
