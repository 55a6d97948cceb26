package app.core;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes sleep_raw rows; every time range includes both ends.
 */
public final class SleepRawDao implements SleepDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SleepRaw> insertAdapter;
    public final SharedSqlStatement deleteAdapter;

    public SleepRawDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SleepRaw>(database) {
            @Override
            public String createQuery() {
                // A conflicting row is replaced instead of failing the insert, so the same data
                // can be inserted again.
                return "INSERT OR REPLACE INTO `sleep_raw` (`time`,`sleep`) VALUES (?,?)";
            }

            @Override
            public void bind(SqlStatement statement, SleepRaw value) {
                // Parameter indexes start at 1 and follow the column order in the query.
                statement.bind(1, value.time);
                statement.bind(2, value.sleep);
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
        this.database.d();
        this.database.e();

        // B() runs only if the insert completes; i() runs in every case, including when the insert
        // throws.
        try {
            this.insertAdapter.insert(sleepRawList);
            this.database.B();
        } finally {
            this.database.i();
        }

    }

    @Override
    public List<SleepRaw> queryBetween(long start, long end) {
        String _sql = "select * from sleep_raw where time >= ? and time <= ? order by time asc";
        final QueryArgs _statement = QueryArgs.obtain(_sql, 2);
        int _argIndex = 1;
        _statement.bind(_argIndex, start);
        _argIndex = 2;
        _statement.bind(_argIndex, end);
        this.database.d();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);

        try {
            final int _cursorIndexOfTime = CursorUtil.e(_cursor, "time");
            final int _cursorIndexOfSleep = CursorUtil.e(_cursor, "sleep");
            // Sized from the row count; an empty range yields an empty list, never null.
            final List<SleepRaw> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final SleepRaw _item = new SleepRaw(_cursor.getLong(_cursorIndexOfTime), _cursor.getInt(_cursorIndexOfSleep));
                _result.add(_item);
            }

            return _result;
        } finally {
            // The cursor is closed and the statement recycled even if reading fails.
            _cursor.close();
            _statement.recycle();
        }
    }

    @Override
    public void deleteBetween(long start, long end) {
        this.database.d();
        // Arguments are bound before e(), and the statement goes back to deleteAdapter in finally,
        // even on failure.
        SqlStatement _stmt = this.deleteAdapter.acquire();
        int _argIndex = 1;
        _stmt.bind(_argIndex, start);
        _argIndex = 2;
        _stmt.bind(_argIndex, end);
        this.database.e();

        try {
            _stmt.execute();
            this.database.B();
        } finally {
            this.database.i();
            this.deleteAdapter.release(_stmt);
        }

    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
