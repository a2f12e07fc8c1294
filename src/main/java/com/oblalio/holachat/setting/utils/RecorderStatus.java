package com.oblalio.holachat.setting.utils;

/**
 * Recorder states, from INITIAL through RELEASED.
 */
public enum RecorderStatus {
    INITIAL, INITIALIZED, RECORDING, RELEASED
}
