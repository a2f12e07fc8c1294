package com.oblalio.holachat.user.bean;

/**
 * The no-arg constructor leaves success false and message null.
 */
public class OperationResult {
	
	private boolean success;
	private String message;
	
	public String getMessage() {
		return message;
	}
	
	public boolean isSuccess() {
		return success;
	}

	public OperationResult(boolean success, String message) {
		super();
		this.success = success;
		this.message = message;
	}

	public OperationResult() {
	}
}
