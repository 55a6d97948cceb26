package app.core;

import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;

/**
 * The band's display preferences: which wrist it is worn on and the screen's orientation.
 */
public class PrefSettingsViewModel extends BaseViewModel {

    /** The band's stored settings, again after each change. */
    public rx.Observable<DeviceInfoResult> observeSettings(String macAddress) {
        return deviceRepository.observeDevice(macAddress);
    }

    /** The band's pages as stored, or every page when none are stored. */
    public void setWearingStyle(String macAddress, PedometerWearingStyles style, SettingCallback callback) {
        sendSetting(macAddress, "wearing_style", style, row -> row.wearingStyle = style, callback);
    }

    public void setScreenMode(String macAddress, PedometerScreenMode mode, SettingCallback callback) {
        sendSetting(macAddress, "screen_mode", mode, row -> row.screenMode = mode, callback);
    }
}
