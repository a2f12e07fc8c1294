package com.netease.nim.avchatkit.constant;

/**
 * 呼叫状态常量
 */
public class CallStateType {
    // 等待连接
    public static final int TYPE_WAIT_FOR_CONNECT = 1;
    // 连接成功
    public static final int TYPE_CONNECT_SUCCESS = 2;
    // 通话结束
    public static final int TYPE_CALL_FINISHED = 3;
    // 连接失败
    public static final int TYPE_CONNECT_FAILED = 4;
    // 取消连接
    public static final int TYPE_CONNECT_CANCEL = 5;
}
