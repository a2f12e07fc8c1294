package com.oblalio.holachat.comm.callback;

public interface Task {
	/**
	 * Takes no input and returns nothing, so any outcome must be reported by the implementation
	 * itself.
	 */
	public void execute();
}
