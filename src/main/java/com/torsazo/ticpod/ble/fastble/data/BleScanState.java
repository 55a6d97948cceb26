package com.torsazo.ticpod.ble.fastble.data;

/**
 * Whether the BLE scanner of the managers is running.
 */
public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
