// Stand-in for the vendor BLE health-device SDK (not served): a band's incoming-call reminder
// setting (vibration after a delay, for a time, at two strengths).
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;

public class PedometerCallReminderInfo {
    private int remindType;
    private boolean enableRemind;
    private int vibrationDelay;
    private VibrationMode vibrationMode;
    private int vibrationTime;
    private int vibrationIntensity1;
    private int vibrationIntensity2;

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setEnableRemind(boolean enableRemind) {
        this.enableRemind = enableRemind;
    }

    public void setVibrationDelay(int vibrationDelay) {
        this.vibrationDelay = vibrationDelay;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public void setVibrationTime(int vibrationTime) {
        this.vibrationTime = vibrationTime;
    }

    public void setVibrationIntensity1(int vibrationIntensity1) {
        this.vibrationIntensity1 = vibrationIntensity1;
    }

    public void setVibrationIntensity2(int vibrationIntensity2) {
        this.vibrationIntensity2 = vibrationIntensity2;
    }
}
