package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of {@link DeviceInfoStore}: each column of device_info holds its value as
 * JSON.
 */
public final class DeviceInfoDao implements DeviceInfoStore {
    public final RoomDatabase database;
    private final Gson gson = new Gson();
    private final rx.subjects.PublishSubject<Object> changes = rx.subjects.PublishSubject.create();

    public DeviceInfoDao(RoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public rx.Observable<DeviceInfoResult> queryDevice(final String macAddress) {
        return changes.startWith(macAddress)
                .observeOn(ThreadSchedulers.io())
                .map(changed -> findDevice(macAddress));
    }

    @Override
    public DeviceInfoResult findDevice(String macAddress) {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        try (Cursor cursor = db.query("SELECT * FROM device_info WHERE macAddress = ?", new Object[]{macAddress})) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    @Override
    public void insertDeviceInfo(DeviceInfoResult deviceInfo) {
        ContentValues values = toValues(deviceInfo);
        if (deviceInfo.id != 0) {
            values.put("id", deviceInfo.id);
        }
        deviceInfo.id = (int) database.getOpenHelper().getWritableDatabase()
                .insert("device_info", SQLiteDatabase.CONFLICT_REPLACE, values);
        changes.onNext(deviceInfo.macAddress);
    }

    @Override
    public void updateDeviceInfo(DeviceInfoResult deviceInfo) {
        database.getOpenHelper().getWritableDatabase().update("device_info",
                SQLiteDatabase.CONFLICT_REPLACE, toValues(deviceInfo), "id = ?", new Object[]{deviceInfo.id});
        changes.onNext(deviceInfo.macAddress);
    }

    @Override
    public void deleteDevice(String macAddress) {
        database.getOpenHelper().getWritableDatabase().delete("device_info", "macAddress = ?", new Object[]{macAddress});
        changes.onNext(macAddress);
    }

    private ContentValues toValues(DeviceInfoResult r) {
        ContentValues values = new ContentValues();
        values.put("macAddress", r.macAddress);
        values.put("notifications", json(r.notifications));
        values.put("wearingStyle", json(r.wearingStyle));
        values.put("screenMode", json(r.screenMode));
        values.put("callReminderSetting", json(r.callReminderSetting));
        values.put("reminders", json(r.reminders));
        values.put("measureData", json(r.measureData));
        values.put("deviceInfo", json(r.deviceInfo));
        values.put("nightMode", json(r.nightMode));
        values.put("hrDetectionMode", json(r.hrDetectionMode));
        values.put("sedentaryInfos", json(r.sedentaryInfos));
        return values;
    }

    private String json(Object value) {
        return value == null ? null : gson.toJson(value);
    }

    private <T> T column(Cursor cursor, String name, java.lang.reflect.Type type) {
        String json = cursor.getString(cursor.getColumnIndexOrThrow(name));
        return json == null ? null : gson.fromJson(json, type);
    }

    private DeviceInfoResult read(Cursor cursor) {
        DeviceInfoResult r = new DeviceInfoResult();
        r.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        r.macAddress = cursor.getString(cursor.getColumnIndexOrThrow("macAddress"));
        r.notifications = column(cursor, "notifications", new TypeToken<List<NotificationItem>>() { }.getType());
        r.wearingStyle = column(cursor, "wearingStyle", PedometerWearingStyles.class);
        r.screenMode = column(cursor, "screenMode", PedometerScreenMode.class);
        r.callReminderSetting = column(cursor, "callReminderSetting", CallReminderConfig.class);
        r.reminders = column(cursor, "reminders", new TypeToken<List<AlarmInfo>>() { }.getType());
        r.measureData = column(cursor, "measureData", PedometerData.class);
        r.deviceInfo = column(cursor, "deviceInfo", LsDeviceInfo.class);
        r.nightMode = column(cursor, "nightMode", TimeRange3.class);
        r.hrDetectionMode = column(cursor, "hrDetectionMode", HeartRateDetectionMode.class);
        r.sedentaryInfos = column(cursor, "sedentaryInfos", new TypeToken<List<PedometerSedentaryInfo>>() { }.getType());
        return r;
    }
}
