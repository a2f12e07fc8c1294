package com.oblalio.holachat.comm.callback;

/**
 * 任务结束之后的回调处理
 */
public interface Callback {
	/**
	 * Result and message are untyped, so the receiver must cast them to whatever the finished task
	 * produced.
	 */
	public void onSuccess(Object result);
	public void onFailure(Object msg);
}
