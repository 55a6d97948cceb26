/*
 * Holds a call-reminder setting for a pedometer device as an enable flag plus a reminder info
 * object, with a shared preset info used when only the flag is given.
 */
package app.core;

import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.constant.VibrationMode;
import com.torsazo.android.common.json.JsonBean;

public  class CallReminderConfig implements JsonBean {

    /**
     * Built once in the static block. The one-argument constructor hands out this same object, so
     * changing info on such a config changes the preset for every later one.
     */
    private static final PedometerCallReminderInfo DEFAULT_INFO = new PedometerCallReminderInfo();
    static {
        DEFAULT_INFO.setEnableRemind(true);
        DEFAULT_INFO.setRemindType(1);
        DEFAULT_INFO.setVibrationDelay(3);
        DEFAULT_INFO.setVibrationMode(VibrationMode.INTERMITTENT_VIBRATION2);
        DEFAULT_INFO.setVibrationTime(30);
        DEFAULT_INFO.setVibrationIntensity1(6);
        DEFAULT_INFO.setVibrationIntensity2(9);
    }

    public PedometerCallReminderInfo info;
    public boolean enable;

    /**
     * Leaves info null and enable false.
     */
    public CallReminderConfig() {
    }

    public CallReminderConfig(boolean enable) {
        this(DEFAULT_INFO, enable);
    }

    public CallReminderConfig(PedometerCallReminderInfo info, boolean enable) {
        this.info = info;
        this.enable = enable;
    }

}
