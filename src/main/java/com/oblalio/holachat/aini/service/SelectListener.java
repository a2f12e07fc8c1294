package com.oblalio.holachat.aini.service;

/**
 * Receives the position of the selected item, for example from a clicked ColorLinkSpan.
 */
public interface SelectListener {

    void onSelect(int position);

}
