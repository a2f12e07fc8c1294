package com.oblalio.holachat.comm.bean;

/**
 * Public mutable field, so a callee can change the value and the caller sees the change.
 */
public class BooleanHolder {

	public boolean flag;

	public BooleanHolder(boolean flag) {
		super();
		this.flag = flag;
	}
	

}
