package com.oblalio.holachat.user.bean;

/**
 * Mutable pair of ints. Both values are 0 until set.
 */
public class IntPair {
	private int first;
	private int second;
	public int getSecond() {
		return second;
	}
	public int getFirst() {
		return first;
	}
	public void setSecond(int second) {
		this.second = second;
	}
	public void setFirst(int first) {
		this.first = first;
	}
	
	
}
