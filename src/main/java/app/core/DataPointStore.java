/*
 * Stores and reads health data points in one SQLite table through an SQLiteOpenHelper. Every read
 * builds a SELECT of the same ten columns and hands it to read, which turns each row into a
 * DataPoint by column position, so COLUMNS and read must keep the same order. All read queries
 * skip deleted rows and choose points by start_time, though queryLatest orders them by end_time.
 * countUnsynced counts rows whose sync_state is 0, and insert adds rows in that state.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsazo.health.common.data.db.DbSyncAccessor;
import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The health data points of the phone, kept in the app's "health_data" database, by type and
 * time. A point lies in [from, to) when it starts there; deleted points are not read; a point with
 * sync_state 0 is not uploaded yet.
 */
public class DataPointStore implements DbSyncAccessor<DataType, DataPoint> {
    /**
     * Positions 0 to 9 here are the cursor indexes that read uses, so a column added or moved must
     * be changed in both places.
     */
    private static final String COLUMNS =
            "local_id, user_id, device_id, data_source, type, start_time, end_time, vals, sync_state, deleted";
    /**
     * The helper opens or creates the database file only when a method first asks for the readable
     * or writable database.
     */
    private final Database database;

    public DataPointStore(Context context) {
        database = new Database(context);
    }

    public List<DataPoint> query(DataType type, long startTime, long endTime) {
        return queryData(type, startTime, endTime);
    }

    /** The points of the type that the device recorded on the day of the given time. */
    public List<DataPoint> query(long time, String deviceId, DataType type) {
        long dayStart = TimeUtils2.getDayStartMillis(time);
        // The extra hour matters on a 25-hour day at a clock change: a plain 24 hours after
        // midnight lands at 23:00 on the same day, while 25 hours reaches 00:00 of the next day,
        // and that time's day start is then taken.
        long nextDay = TimeUtils2.getDayStartMillis(dayStart + TimeUtils2.SECONDS_PER_DAY * 1000L + 3600_000L);
        // The range runs from the day start up to, but not including, the next day's start, oldest
        // first. It holds only this device's points.
        return read("SELECT " + COLUMNS + " FROM data_point WHERE device_id = ? AND type = ? AND start_time >= ?"
                        + " AND start_time < ? AND deleted = 0 ORDER BY start_time",
                deviceId, String.valueOf(type.typeCode), String.valueOf(dayStart), String.valueOf(nextDay));
    }

    @Override
    public List<DataPoint> queryData(DataType type, long startTime, long endTime) {
        // Unlike the day query, this one takes points from every device and user.
        return read("SELECT " + COLUMNS + " FROM data_point WHERE type = ? AND start_time >= ? AND start_time < ?"
                + " AND deleted = 0 ORDER BY start_time", String.valueOf(type.typeCode), String.valueOf(startTime), String.valueOf(endTime));
    }

    @Override
    public DataPoint queryLatest(String userId, DataType type, long startTime, long endTime) {
        // A null userId drops the user filter. The range still goes by start_time, but ordering by
        // end_time with LIMIT 1 keeps only the point that ends last.
        List<DataPoint> points = userId == null
                ? read("SELECT " + COLUMNS + " FROM data_point WHERE type = ? AND start_time >= ? AND start_time < ?"
                        + " AND deleted = 0 ORDER BY end_time DESC LIMIT 1",
                        String.valueOf(type.typeCode), String.valueOf(startTime), String.valueOf(endTime))
                : read("SELECT " + COLUMNS + " FROM data_point WHERE user_id = ? AND type = ? AND start_time >= ?"
                        + " AND start_time < ? AND deleted = 0 ORDER BY end_time DESC LIMIT 1",
                        userId, String.valueOf(type.typeCode), String.valueOf(startTime), String.valueOf(endTime));
        // With no point in the range the result is null, not an empty point.
        return points.isEmpty() ? null : points.get(0);
    }

    @Override
    public long countUnsynced(String userId, DataType type) {
        SQLiteDatabase db = database.getReadableDatabase();
        // A null userId counts the unsent points of this type for every user.
        return userId == null
                ? DatabaseUtils.queryNumEntries(db, "data_point", "type = ? AND sync_state = 0",
                        new String[]{String.valueOf(type.typeCode)})
                : DatabaseUtils.queryNumEntries(db, "data_point", "user_id = ? AND type = ? AND sync_state = 0",
                        new String[]{userId, String.valueOf(type.typeCode)});
    }

    /** Stores a point that the phone made; it waits to be uploaded (sync_state 0). */
    public void insert(DataPoint point) {
        // local_id comes from AUTOINCREMENT and deleted from its DEFAULT 0. The new id is not
        // written back into point.localId.
        database.getWritableDatabase().execSQL("INSERT INTO data_point (user_id, device_id, data_source, type,"
                        + " start_time, end_time, vals, sync_state) VALUES (?, ?, ?, ?, ?, ?, ?, 0)",
                new Object[]{point.userId, point.deviceId, point.dataSource, point.type.typeCode, point.startTime,
                        point.endTime, point.values});
    }

    private List<DataPoint> read(String sql, String... args) {
        List<DataPoint> points = new ArrayList<>();
        // Try-with-resources closes the cursor even when mapping a row throws. Every argument is
        // bound as text, and the INTEGER affinity of the type and start_time columns makes SQLite
        // compare them as numbers.
        try (Cursor cursor = database.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                DataPoint point = new DataPoint(DataType.from(cursor.getInt(4)), cursor.getLong(5), cursor.getLong(6));
                point.localId = cursor.getInt(0);
                point.userId = cursor.getString(1);
                point.deviceId = cursor.getString(2);
                point.dataSource = cursor.getInt(3);
                // A NULL vals column is read as an empty string, so callers never get null values.
                point.values = cursor.isNull(7) ? "" : cursor.getString(7);
                point.syncState = cursor.getInt(8);
                point.deleted = cursor.getInt(9) != 0;
                points.add(point);
            }
        }
        return points;
    }

    private static final class Database extends SQLiteOpenHelper {
        Database(Context context) {
            // This is schema version 1, stored in the file named health_data in the app's database
            // folder.
            super(context, "health_data", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE data_point (local_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                    + " device_id TEXT, data_source INTEGER, type INTEGER, start_time INTEGER, end_time INTEGER,"
                    + " vals TEXT, sync_state INTEGER, deleted INTEGER DEFAULT 0)");
            // The index serves the type and start_time range filter that every read query uses.
            db.execSQL("CREATE INDEX data_point_type_time ON data_point (type, start_time)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
