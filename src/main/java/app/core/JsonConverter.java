/*
 * Serializes device, reminder and pedometer settings to JSON strings and parses them back, always
 * through GsonUtils. The three static generic helpers do the work. Every instance method is a
 * typed wrapper that fixes which class is converted, and the list parsers go through fromJsonList
 * with the element class passed explicitly.
 */
package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;

import java.util.List;

public class JsonConverter {
    public static <T> String toJson(T obj) {
        return GsonUtils.toJson(obj);
    }

    /**
     * Takes the class first and swaps the order for GsonUtils.fromJson, which receives the string
     * first.
     */
    public static <T> T fromJson(Class<T> clazz, String jsonStr) {
        return GsonUtils.fromJson(jsonStr, clazz);
    }

    /**
     * Returns a List of clazz elements; the class is passed because a List type alone carries no
     * element type at runtime.
     */
    public static <T> List<T> fromJsonList(Class<T> clazz, String jsonStr) {
        return GsonUtils.fromJsonList(jsonStr, clazz);
    }

    /**
     * Each of the eleven writers below has a parser for the same type, such as configItemsToJson
     * and parseConfigItems, so a string should be read back with the parser that matches its
     * writer.
     */
    public String configItemsToJson(List<NotificationItem> list) {
        return toJson(list);
    }


    public String callReminderConfigToJson(CallReminderConfig config) {
        return toJson(config);
    }
    public String heartRateModeToJson(HeartRateDetectionMode config) {
        return toJson(config);
    }

    public String deviceInfoToJson(LsDeviceInfo config) {
        return toJson(config);
    }

    public String timeRangeToJson(TimeRange3 obj) {
        return toJson(obj);
    }

    public String settingItemsToJson(List<DevicePage> list) {
        return toJson(list);
    }

    public String recordItemsToJson(List<AlarmInfo> list) {
        return toJson(list);
    }

    public String pedometerDataToJson(PedometerData data) {
        return toJson(data);
    }

    public PedometerScreenMode parseScreenMode(String json) {
        return fromJson(PedometerScreenMode.class, json);
    }

    public String screenModeToJson(PedometerScreenMode obj) {
        return toJson(obj);
    }

    public String sedentaryListToJson(List<PedometerSedentaryInfo> list) {
        return toJson(list);
    }

    public String wearingStylesToJson(PedometerWearingStyles obj) {
        return toJson(obj);
    }

    /**
     * Reads a JSON array into NotificationItem elements, the counterpart of configItemsToJson.
     */
    public List<NotificationItem> parseConfigItems(String json) {
        return fromJsonList(NotificationItem.class, json);
    }

    public List<DevicePage> parseSettingItems(String json) {
        return fromJsonList(DevicePage.class, json);
    }

    public CallReminderConfig parseCallReminderConfig(String json) {
        return fromJson(CallReminderConfig.class, json);
    }

    public LsDeviceInfo parseDeviceInfo(String json) {
        return fromJson(LsDeviceInfo.class, json);
    }

    public HeartRateDetectionMode parseHeartRateMode(String json) {
        return fromJson(HeartRateDetectionMode.class, json);
    }

    public TimeRange3 parseTimeRange(String json) {
        return fromJson(TimeRange3.class, json);
    }

    public List<AlarmInfo> parseRecordItems(String json) {
        return fromJsonList(AlarmInfo.class, json);
    }

    public PedometerData parsePedometerData(String json) {
        return fromJson(PedometerData.class, json);
    }

    public List<PedometerSedentaryInfo> parseSedentaryList(String json) {
        return fromJsonList(PedometerSedentaryInfo.class, json);
    }

    public PedometerWearingStyles parseWearingStyles(String json) {
        return fromJson(PedometerWearingStyles.class, json);
    }
}
