package app.core;

/**
 * Message type 3 on the recorder's Wi-Fi channel: the recorder's heartbeat, carrying its battery:
 * whether it charges ("charging", 1), its battery status ("status") and level ("level").
 */
public class HeartbeatPing extends BasePacket {
    public boolean charging;
    public int batteryStatus = -1;
    public int batteryLevel = -1;

    public HeartbeatPing(byte[] data) {
        super(data);
        if (json != null) {
            charging = json.optInt("charging") == 1;
            batteryStatus = json.optInt("status", -1);
            batteryLevel = json.optInt("level", -1);
        }
    }

    public boolean isCharging() {
        return charging;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public int getType() {
        return 3;
    }
}
