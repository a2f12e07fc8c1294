package com.oblalio.holachat.view.loopview;

/**
 * Told the index of the item a LoopView settles on after a drag.
 */
public interface OnLoopItemSelectedListener {
    void onItemSelected(int index);
}
