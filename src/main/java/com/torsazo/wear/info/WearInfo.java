package com.torsazo.wear.info;

/**
 * What the watch reports about itself on "/companion/sync_wear_info", as JSON.
 */
public class WearInfo {
    // Build number of the watch's system, compared against minimum versions.
    public int wearVersionNumber;
    // The watch's model name, e.g. "TicWatch Pro".
    public String wearModel;
    public boolean wearHasNfcFeature;
    // The watch's device id, the id of its node.
    public String wearDeviceId;

    @Override
    public String toString() {
        return "WearInfo{wearVersionNumber=" + wearVersionNumber + '}';
    }
}
