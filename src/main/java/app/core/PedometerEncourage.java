package app.core;

import com.calrovia.ble.bean.constant.PedometerEncourageType;

/**
 * The band's goal reminder: which goal (steps), whether the band cheers when it is reached, and
 * the goal's value.
 */
public class PedometerEncourage {
    public final PedometerEncourageType type;
    public final boolean enable;
    public final int value;

    public PedometerEncourage(PedometerEncourageType type, boolean enable, int value) {
        this.type = type;
        this.enable = enable;
        this.value = value;
    }
}
