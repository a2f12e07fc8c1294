package com.netease.nim.avchatkit.interf;

public interface TipsDialogListener {
    /**
     * Called when the user confirms a tips dialog.
     */
    void onOK();
}
