/*
 * Stores and reads one band's settings row in table device_info by MAC address, turning each
 * non-null field of DeviceInfoResult into JSON on write and parsing it back on read. Every insert,
 * update and delete pushes a MAC address into a shared subject. Each observeDevice stream reads
 * once at subscription and then again on every such push. queryDevice reads once on the io
 * scheduler, while findDevice queries on the caller's thread.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of {@link DeviceInfoStore}: each column of device_info holds its value as
 * JSON, through the band's column converters (JsonConverter).
 */
public final class DeviceInfoDao implements DeviceInfoStore {
    public final RoomDatabase database;
    private final JsonConverter converter = new JsonConverter();
    /**
     * Gets the MAC address after each write made through this object. Every observeDevice stream
     * re-reads on any emission, whichever band it names.
     */
    private final rx.subjects.PublishSubject<Object> changes = rx.subjects.PublishSubject.create();

    public DeviceInfoDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Lists no converter classes; conversion goes through the converter field instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public rx.Observable<DeviceInfoResult> queryDevice(final String macAddress) {
        // fromCallable defers the read, so each subscription runs findDevice anew on the io
        // scheduler.
        return rx.Observable.fromCallable(() -> findDevice(macAddress)).subscribeOn(ThreadSchedulers.io());
    }

    @Override
    public rx.Observable<DeviceInfoResult> observeDevice(final String macAddress) {
        // startWith gives a first read at subscription, before any write. Writes made to the table
        // other than through this object are not seen.
        return changes.startWith(macAddress)
                .observeOn(ThreadSchedulers.io())
                .map(changed -> findDevice(macAddress));
    }

    @Override
    public DeviceInfoResult findDevice(String macAddress) {
        // Runs on the calling thread. Only the first matching row is read, and there is null when
        // none matches. Try-with-resources closes the cursor even when read throws.
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        try (Cursor cursor = db.query("SELECT * FROM device_info WHERE macAddress = ?", new Object[]{macAddress})) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    @Override
    public void insertDeviceInfo(DeviceInfoResult deviceInfo) {
        ContentValues values = toValues(deviceInfo);
        // An id of 0 is left out so that SQLite assigns one. A nonzero id is kept, and
        // CONFLICT_REPLACE then overwrites any row that conflicts with it.
        if (deviceInfo.id != 0) {
            values.put("id", deviceInfo.id);
        }
        // The row id that insert returns is written back into the object, so a later
        // updateDeviceInfo can match this row by id.
        deviceInfo.id = (int) database.getOpenHelper().getWritableDatabase()
                .insert("device_info", SQLiteDatabase.CONFLICT_REPLACE, values);
        changes.onNext(deviceInfo.macAddress);
    }

    @Override
    public void updateDeviceInfo(DeviceInfoResult deviceInfo) {
        // Matches by id, not by MAC address, so the object must carry the id from an earlier
        // insert or read.
        database.getOpenHelper().getWritableDatabase().update("device_info",
                SQLiteDatabase.CONFLICT_REPLACE, toValues(deviceInfo), "id = ?", new Object[]{deviceInfo.id});
        changes.onNext(deviceInfo.macAddress);
    }

    @Override
    public void deleteDevice(String macAddress) {
        database.getOpenHelper().getWritableDatabase().delete("device_info", "macAddress = ?", new Object[]{macAddress});
        // Notifies observers even when no row was deleted; they then read null.
        changes.onNext(macAddress);
    }

    /**
     * A null field becomes an SQL NULL rather than JSON. The id is never put here, so an update
     * leaves it as it is.
     */
    private ContentValues toValues(DeviceInfoResult r) {
        ContentValues values = new ContentValues();
        values.put("macAddress", r.macAddress);
        values.put("notifications", r.notifications == null ? null : converter.configItemsToJson(r.notifications));
        values.put("wearingStyle", r.wearingStyle == null ? null : converter.wearingStylesToJson(r.wearingStyle));
        values.put("screenMode", r.screenMode == null ? null : converter.screenModeToJson(r.screenMode));
        values.put("pages", r.pages == null ? null : converter.settingItemsToJson(r.pages));
        values.put("callReminderSetting", r.callReminderSetting == null ? null : converter.callReminderConfigToJson(r.callReminderSetting));
        values.put("reminders", r.reminders == null ? null : converter.recordItemsToJson(r.reminders));
        values.put("measureData", r.measureData == null ? null : converter.pedometerDataToJson(r.measureData));
        values.put("deviceInfo", r.deviceInfo == null ? null : converter.deviceInfoToJson(r.deviceInfo));
        values.put("nightMode", r.nightMode == null ? null : converter.timeRangeToJson(r.nightMode));
        values.put("hrDetectionMode", r.hrDetectionMode == null ? null : converter.heartRateModeToJson(r.hrDetectionMode));
        values.put("sedentaryInfos", r.sedentaryInfos == null ? null : converter.sedentaryListToJson(r.sedentaryInfos));
        return values;
    }

    /**
     * getColumnIndexOrThrow throws when the column is missing. A NULL column gives null.
     */
    private static String text(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    /**
     * Mirrors toValues: a NULL column leaves its field null, and only non-null text is parsed.
     */
    private DeviceInfoResult read(Cursor cursor) {
        DeviceInfoResult r = new DeviceInfoResult();
        r.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        r.macAddress = text(cursor, "macAddress");
        String json;
        if ((json = text(cursor, "notifications")) != null) r.notifications = converter.parseConfigItems(json);
        if ((json = text(cursor, "wearingStyle")) != null) r.wearingStyle = converter.parseWearingStyles(json);
        if ((json = text(cursor, "screenMode")) != null) r.screenMode = converter.parseScreenMode(json);
        if ((json = text(cursor, "pages")) != null) r.pages = converter.parseSettingItems(json);
        if ((json = text(cursor, "callReminderSetting")) != null) r.callReminderSetting = converter.parseCallReminderConfig(json);
        if ((json = text(cursor, "reminders")) != null) r.reminders = converter.parseRecordItems(json);
        if ((json = text(cursor, "measureData")) != null) r.measureData = converter.parsePedometerData(json);
        if ((json = text(cursor, "deviceInfo")) != null) r.deviceInfo = converter.parseDeviceInfo(json);
        if ((json = text(cursor, "nightMode")) != null) r.nightMode = converter.parseTimeRange(json);
        if ((json = text(cursor, "hrDetectionMode")) != null) r.hrDetectionMode = converter.parseHeartRateMode(json);
        if ((json = text(cursor, "sedentaryInfos")) != null) r.sedentaryInfos = converter.parseSedentaryList(json);
        return r;
    }
}
