package com.oblalio.holachat.home.callback;

/** 获取的 position.
 */
public interface PositionListener {

    /** position.
     */
    void onPositionChanged(int top, int anim);
}
