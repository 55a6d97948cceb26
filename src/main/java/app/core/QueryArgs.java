/*
 * Carries one SQL string and its bound arguments, and replays them onto another
 * SupportSQLiteProgram in bindTo. Each bind call records a type code and a value per index in
 * parallel arrays. Instances are pooled by capacity: obtain takes the smallest pooled instance
 * that fits or builds a new one, and recycle returns an instance and trims the pool.
 */
package app.core;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 可复用的 SQL 查询及其绑定参数，实例按容量放在池中复用
 */

public class QueryArgs implements SupportSQLiteQuery, SupportSQLiteProgram {
    /**
     * Once the pool holds more than 15 instances, trimPool cuts it back to 10.
     */
    private static final int POOL_LIMIT = 15;
    private static final int POOL_TRIM_THRESHOLD = 10;

    /**
     * Type codes start at 1, so the 0 in a never-bound slot of a fresh array hits the default
     * branch in bindTo and binds nothing.
     */
    private static final int TYPE_NULL = 1;
    private static final int TYPE_LONG = 2;

    private static final int TYPE_DOUBLE = 3;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_BLOB = 5;

    public final int capacity;
    public volatile String sql;
    public int argCount;

    public final int[] bindTypes;
    public final long[] longArgs;

    public final double[] doubleArgs;

    public final String[] stringArgs;
    public final byte[][] blobArgs;

    public static final TreeMap<Integer, QueryArgs> POOL = new TreeMap<>();

    public QueryArgs(int capacity) {
        this.capacity = capacity;
        // SQLite bind indexes are 1-based, so slot 0 is unused and each array gets one extra
        // entry.
        int databaseSize = capacity + 1;
        bindTypes = new int[databaseSize];
        longArgs = new long[databaseSize];
        doubleArgs = new double[databaseSize];
        stringArgs = new String[databaseSize];
        blobArgs = new byte[databaseSize][];

    }

    /**
     * 从池中取出容量足够的实例，没有则新建
     *
     * @param sql      SQL 语句
     * @param argCount 参数个数
     * @return 已初始化的实例
     */
    public static QueryArgs obtain(String sql, int argCount) {
        synchronized (POOL) {
            // Finds the smallest capacity that is at least argCount. With capacities 4 and 8
            // pooled, a request for 5 takes the 8 and removes it from the pool, so no two callers
            // share it.
            Map.Entry<Integer, QueryArgs> entry = POOL.ceilingEntry(argCount);
            if (entry != null) {
                POOL.remove(entry.getKey());
                QueryArgs injector = entry.getValue();
                injector.init(sql, argCount);
                return injector;
            }
        }
        QueryArgs args = new QueryArgs(argCount);
        args.init(sql, argCount);
        return args;
    }


    /**
     * Drops the largest capacities first: with 16 pooled, count is 6, so the six largest go and 10
     * remain. recycle calls this while holding the POOL lock.
     */
    public static void trimPool() {
        if (POOL.size() > POOL_LIMIT) {
            int count = POOL.size() - POOL_TRIM_THRESHOLD;
            Iterator<Integer> iter = POOL.descendingKeySet().iterator();
            while (count-- > 0) {
                iter.next();
                iter.remove();
            }
        }
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindNull(int index) {
        this.bindTypes[index] = TYPE_NULL;
    }

    @Override
    public void bindLong(int index, long value) {
        this.bindTypes[index] = TYPE_LONG;
        this.longArgs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.bindTypes[index] = TYPE_DOUBLE;
        this.doubleArgs[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        this.bindTypes[index] = TYPE_STRING;
        this.stringArgs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.bindTypes[index] = TYPE_BLOB;
        this.blobArgs[index] = value;
    }

    @Override
    public void close() {
    }

    @Override
    public void clearBindings() {
        // Stale long and double values need no clearing, because bindTo reads them only under
        // their own type codes.
        Arrays.fill(bindTypes, TYPE_NULL);
        Arrays.fill(stringArgs, null);
        Arrays.fill(blobArgs, null);
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    @Override
    public void bindTo(SupportSQLiteProgram binder) {
        for (int i = 1; i <= argCount; i++) {
            switch (bindTypes[i]) {
                case TYPE_NULL:
                    binder.bindNull(i);
                    break;

                case TYPE_LONG:
                    binder.bindLong(i, longArgs[i]);
                    break;

                case TYPE_DOUBLE:
                    binder.bindDouble(i, doubleArgs[i]);
                    break;


                case TYPE_STRING:
                    binder.bindString(i, stringArgs[i]);
                    break;

                case TYPE_BLOB:
                    binder.bindBlob(i, blobArgs[i]);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Earlier bindings stay in place, so a reused instance needs each index rebound or a
     * clearBindings call.
     */
    public void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    public void recycle() {
        synchronized (POOL) {
            // Keyed by capacity, so recycling a second instance with the same capacity replaces
            // the first.
            POOL.put(capacity, this);
            trimPool();
        }
    }
}
