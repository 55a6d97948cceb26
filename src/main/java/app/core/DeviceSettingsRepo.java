/*
 * Reads and writes the ordered list of settings pages for a device. Reads fall back to the default
 * pages. Writes send the pages to the device first and then store them in the local device record.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingsRepo extends BaseViewModel {

  public rx.Observable<List<DevicePage>> queryPages(String voiceCode) {
    return deviceRepository.queryDevice(voiceCode).map(DeviceSettingsRepo::getPagesOrDefault);
  }

  /**
   * A null or empty page list yields a fresh copy of sDefaultPages, so callers can edit the result
   * without altering the defaults.
   */
  public static List<DevicePage> getPagesOrDefault(DeviceInfoResult result) {
    if (result.pages != null && !result.pages.isEmpty()) {
      return result.pages;
    }
    return new ArrayList<>(DevicePage.sDefaultPages);
  }

  public void updatePages(String deviceId, List<DevicePage> pages, PageUpdateCallback callback) {
    UpgradeManager.sendPages(deviceId, DevicePage.toPayload(pages), new CommandCallback(this, callback) {
      @Override
      public void onSuccess(String voiceCode) {
        super.onSuccess(voiceCode);
        // Only after the device accepts the pages is the record re-read and saved with the list
        // that was sent.
        deviceRepository.queryDevice(voiceCode).subscribe(deviceInfoResult -> {
          deviceInfoResult.pages = pages;
          deviceRepository.updateDeviceInfo(deviceInfoResult);
        });
      }
    });
  }
}
