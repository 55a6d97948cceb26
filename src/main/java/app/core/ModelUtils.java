package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * Figures of a device's model that its packets leave out.
 */
public class ModelUtils {
    /** A band's lithium cell: empty at 3.4 V, full at 4.2 V. */
    private static final float EMPTY_VOLTS = 3.4f;
    private static final float FULL_VOLTS = 4.2f;

    /** The battery level, 0 to 100, of the voltage a device measured. */
    public static int getBatteryPercent(LsDeviceInfo deviceInfo, float voltage) {
        float percent = 100f * (voltage - EMPTY_VOLTS) / (FULL_VOLTS - EMPTY_VOLTS);
        return Math.round(Math.max(0f, Math.min(100f, percent)));
    }
}
