package com.oblalio.holachat.comm.bean;

/**
 * Fields that the chosen constructor does not set stay null. new ValueHolder(0, "x") stores "x" in
 * payload, not message.
 */
public class ValueHolder {

	public int code;
	public String message;
	public Object payload;
	public Object extra;

	public ValueHolder(String message, int code) {
		super();
		this.message = message;
		this.code = code;
	}
	
	public ValueHolder(int code, Object payload) {
		super();
		this.code = code;
		this.payload = payload;
	}
	
	public ValueHolder(int code) {
		super();
		this.code = code;
	}

}
