package com.netease.nim.avchatkit.interf;

/**
 * UI外 的 CALL 操作
 */

public interface IStaticCallBack {

    /**
     * 上报忙线
     *
     * @param avchart_type 通话类型
     */
    void reportBusy(int avchart_type);

}
