package app.core;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;

/**
 * Follows a firmware upgrade of the band: each stage it reaches and the share written so far.
 */
public interface UpgradeListener {
    void onStatusChanged(String macAddress, DeviceUpgradeStatus status, int step);

    void onProgress(int progress);
}
