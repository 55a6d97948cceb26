package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Message 9 from the recorder, asked for or sent when it changes: the battery level in percent at
 * byte 3 and whether it is charging (1) at byte 4.
 */
public class BatteryInfo extends BleResponse {
    public final int batteryLevel;
    public final boolean charging;

    public BatteryInfo(byte[] value) {
        super(value);
        batteryLevel = TntBleCommUtils.getInstance().readUInt8(value, 3);
        charging = TntBleCommUtils.getInstance().readUInt8(value, 4) == 1;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public boolean isCharging() {
        return charging;
    }

    @Override
    public String toString() {
        return "BatteryInfo{level=" + batteryLevel + ", charging=" + charging + "}";
    }
}
