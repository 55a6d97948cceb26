/*
 * Provides Room data access for the sleep_raw table of (time, sleep) rows: a batch insert that
 * replaces on conflict, a query by time range in order, and a delete by time range, with both time
 * bounds inclusive. The insert adapter and the shared delete statement are built once in the
 * constructor and reused by every call. Each write runs in its own transaction, and every method
 * first asserts that it is not inside a suspending transaction.
 */
package app.core;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SleepRawDao implements SleepRawStore {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SleepRaw> insertAdapter;
    public final SharedSqlStatement deleteAdapter;

    public SleepRawDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SleepRaw>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that collides with an existing row on a unique constraint
                // replaces it instead of failing the whole batch.
                return "INSERT OR REPLACE INTO `sleep_raw` (`time`,`sleep`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SleepRaw value) {
                // Placeholders are numbered from 1: placeholder 1 is time and placeholder 2 is
                // sleep.
                statement.bindLong(1, value.time);
                statement.bindLong(2, value.sleep);
            }
        };
        this.deleteAdapter = new SharedSqlStatement(database) {
            @Override
            public String createQuery() {
                return "delete from sleep_raw where time >= ? and time <= ?";
            }
        };
    }

    @Override
    public void insertAll(List<SleepRaw> sleepRawList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        // setTransactionSuccessful runs only if the insert completes; endTransaction runs in every case, including when the insert
        // throws.
        try {
            this.insertAdapter.insert(sleepRawList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<SleepRaw> queryBetween(long start, long end) {
        String _sql = "select * from sleep_raw where time >= ? and time <= ? order by time asc";
        // Two arguments are bound, both bounds are inclusive, and rows come back sorted by
        // ascending time; a range with no rows gives an empty list.
        final QueryArgs _statement = QueryArgs.obtain(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, end);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            // Columns are looked up by name, and the lookup throws if a column is missing, so the
            // column order of select * does not matter.
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfSleep = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep");
            final List<SleepRaw> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final SleepRaw _item = new SleepRaw(_cursor.getLong(_cursorIndexOfTime), _cursor.getInt(_cursorIndexOfSleep));
                _result.add(_item);
            }

            return _result;
        } finally {
            // The cursor is closed and the arguments recycled even when reading the rows throws.
            _cursor.close();
            _statement.recycle();
        }
    }

    @Override
    public void deleteBetween(long start, long end) {
        this.database.assertNotSuspendingTransaction();
        // Arguments are bound before beginTransaction(), and the statement goes back to deleteAdapter in finally,
        // even on failure.
        SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, start);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, end);
        this.database.beginTransaction();

        try {
            // Deletes the rows where start <= time <= end; when start is greater than end, no row
            // matches.
            _stmt.execute();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(_stmt);
        }

    }

    /**
     * Returns an empty list, so no type converters are listed for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
