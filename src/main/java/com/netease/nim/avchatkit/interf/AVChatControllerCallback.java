package com.netease.nim.avchatkit.interf;

/**
 * Reports a task result: onSuccess with its value, or onFailed with a code and message.
 */
public interface AVChatControllerCallback<T> {

    /**
     * 任务成功
     */
    void onSuccess(T t);

    /**
     * 任务失败
     */
    void onFailed(int code, String errorMsg);

}
