package com.torsazo.health.companion.system;

/**
 * The watches the health data comes from.
 */
public final class WearDevices {
    private WearDevices() {
    }

    /**
     * A paired watch: its id and its model (device type).
     */
    public static class Device {
        public final String deviceId;
        public final String deviceType;

        public Device(String deviceId, String deviceType) {
            this.deviceId = deviceId;
            this.deviceType = deviceType;
        }
    }
}
