package app.core;

import com.calrovia.ble.bean.constant.HeartRateDetectionMode;

/**
 * Whether the band measures the heart rate all day (detection mode OPEN).
 */
public class HrSettingViewModel extends BaseViewModel {

    public rx.Observable<Boolean> loadHrEnabled(String macAddress) {
        return loadSettings(macAddress).map(row -> HeartRateDetectionMode.OPEN.equals(row.hrDetectionMode));
    }

    /** The stored choice after each change of the band's row. */
    public rx.Observable<Boolean> observeHrEnabled(String macAddress) {
        return deviceRepository.observeDevice(macAddress).skip(1)
                .map(row -> row != null && HeartRateDetectionMode.OPEN.equals(row.hrDetectionMode));
    }

    public void setHrEnabled(String macAddress, boolean enabled, SettingCallback callback) {
        HeartRateDetectionMode mode = enabled ? HeartRateDetectionMode.OPEN : HeartRateDetectionMode.CLOSE;
        sendSetting(macAddress, "heart_rate_mode", mode, row -> row.hrDetectionMode = mode, callback);
    }
}
