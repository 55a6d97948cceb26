package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsazo.health.common.data.pojo.ActivityType;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity sessions of the phone (e.g. automatic sleep), kept in the app's "health_sessions"
 * database by kind and time. A session lies in [from, to) when it starts there; a session with
 * synced 0 is not uploaded yet. A null userId means every user's sessions.
 */
public class ActivityAccessor {
    private final Database database;

    public ActivityAccessor(Context context) {
        database = new Database(context);
    }

    /**
     * The sessions of the kind that start in [startTime, endTime), oldest first, each as
     * {start, end, id}: times in epoch milliseconds, id the session's local id.
     */
    public List<long[]> querySessions(ActivityType type, long startTime, long endTime) {
        List<long[]> sessions = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT time_from, time_to, local_id FROM data_session WHERE activity = ? AND time_from >= ?"
                        + " AND time_from < ? AND deleted = 0 ORDER BY time_from",
                new String[]{String.valueOf(type.typeCode), String.valueOf(startTime), String.valueOf(endTime)})) {
            while (cursor.moveToNext()) {
                sessions.add(new long[]{cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)});
            }
        }
        return sessions;
    }

    /**
     * The session of the kind with that local id as {start, end, id}, or null when there is none.
     */
    public long[] querySession(ActivityType type, long id) {
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT time_from, time_to, local_id FROM data_session WHERE activity = ? AND local_id = ?"
                        + " AND deleted = 0",
                new String[]{String.valueOf(type.typeCode), String.valueOf(id)})) {
            return cursor.moveToNext() ? new long[]{cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)} : null;
        }
    }

    public long countUnsyncedActivities(String userId, ActivityType type) {
        SQLiteDatabase db = database.getReadableDatabase();
        return userId == null
                ? DatabaseUtils.queryNumEntries(db, "data_session", "activity = ? AND synced = 0 AND deleted = 0",
                        new String[]{String.valueOf(type.typeCode)})
                : DatabaseUtils.queryNumEntries(db, "data_session", "user_id = ? AND activity = ? AND synced = 0 AND deleted = 0",
                        new String[]{userId, String.valueOf(type.typeCode)});
    }

    private static final class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, "health_sessions", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE data_session (local_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                    + " device_id TEXT, activity INTEGER, time_from INTEGER, time_to INTEGER,"
                    + " synced INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
