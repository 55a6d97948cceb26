package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;

import java.util.List;

/**
 * One band's stored settings and last readings, a row of table device_info (one per MAC
 * address): the device itself, its message reminders, wearing and screen settings, call
 * reminder, heart-rate detection, sedentary reminders, night mode and last measurement.
 */
public class DeviceInfoResult {

    public int id;
    public String macAddress;
    public List<NotificationItem> notifications;
    public PedometerWearingStyles wearingStyle;
    public PedometerScreenMode screenMode;
    public CallReminderConfig callReminderSetting;
    public PedometerData measureData;
    public LsDeviceInfo deviceInfo;
    public HeartRateDetectionMode hrDetectionMode;
    public List<PedometerSedentaryInfo> sedentaryInfos;
    public TimeRange3 nightMode;
    /** The band's screen pages (column pages). */
    public List<DevicePage> pages;
    /** The band's alarms (column reminders). */
    public List<AlarmInfo> reminders;
}
