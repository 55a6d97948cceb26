/*
 * View model that sends a night-mode setting to a device and, only after the command succeeds,
 * writes the same range into the stored device info. It also turns an hour and minute into a time
 * string in the user's time format.
 */
package app.core;

import android.text.format.DateUtils;

import java.util.Calendar;

public class ScheduleSettings extends BaseViewModel {

  public void updateNightMode(final String id,
                              final TimeRange3 nightMode, final SettingCallback callback) {
    // The stored copy changes only in onSuccess, so a failed command leaves it as it was;
    // super.onSuccess runs first so CommandCallback's own handling still happens.
    UpgradeManager.setNightMode(id, nightMode.isOpen, nightMode.toRange(), new CommandCallback(this, callback) {
      @Override
      public void onSuccess(String commandId) {
        super.onSuccess(commandId);
        applyDeviceSettings(id, nightMode);
      }
    });
  }

  public static long toMillisOfDay(int hours, int minutes) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, hours);
    c.set(Calendar.MINUTE, minutes);
    // Only hour and minute are set; the date, seconds and milliseconds stay at the current
    // moment's, which FORMAT_SHOW_TIME does not show, e.g. 22 and 30 become "22:30" or "10:30 PM"
    // by the user's setting.
    return c.getTimeInMillis();
  }

  public static String formatTime(int hours, int minutes) {
    long millis = toMillisOfDay(hours, minutes);
    CharSequence formated = DateUtils.formatDateTime(AppContext.get(), millis, DateUtils.FORMAT_SHOW_TIME);
    return formated.toString();
  }

  public void applyDeviceSettings(final String id, final TimeRange3 night) {
    deviceRepository.queryDevice(id)
        .subscribe(deviceInfo -> applyNightMode(night, deviceInfo));
  }

  private void applyNightMode(TimeRange3 night, DeviceInfoResult deviceInfo) {
    // A null device result means nothing is saved.
    if (deviceInfo == null) {
      return;
    }
    deviceInfo.nightMode = night;
    deviceRepository.updateDeviceInfo(deviceInfo);
  }
}
