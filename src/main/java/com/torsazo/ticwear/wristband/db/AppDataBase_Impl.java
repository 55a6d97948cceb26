/*
 * Backs AppDataBase as a Room database at schema version 1 that creates, drops, validates and
 * clears the sleep_raw and device_info tables and hands out one lazily built DAO of each kind.
 * createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite open helper. The
 * delegate creates the tables on first open, checks on each open that the columns and indices on
 * disk match what the entities expect, and forwards lifecycle events to the registered callbacks.
 * The invalidation tracker watches both tables, so observers hear when either one changes.
 */
package com.torsazo.ticwear.wristband.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.SleepRawStore;
import app.core.SleepRawDao;
import androidx.room.util.DBUtil;
import app.core.MigrationSpec;
import androidx.room.migration.Migration;
import app.core.DeviceInfoStore;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;
import app.core.DeviceInfoDao;

public final class AppDataBase_Impl extends AppDataBase {
    public volatile SleepRawStore _sleepRawDao;

    public volatile DeviceInfoStore _deviceInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 1 is the schema version. Room compares the hash written into room_master_table with
        // the first string passed at the end of this constructor, and both are the same literal
        // here.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // Because time is the primary key, the table holds at most one sleep row per
                // timestamp.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_raw` (`time` INTEGER NOT NULL, `sleep` INTEGER NOT NULL, PRIMARY KEY(`time`))");
                // Each device setting group is kept as a single TEXT column beside an
                // auto-increment id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `device_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `macAddress` TEXT, `notifications` TEXT, `wearingStyle` TEXT, `screenMode` TEXT, `pages` TEXT, `callReminderSetting` TEXT, `reminders` TEXT, `measureData` TEXT, `deviceInfo` TEXT, `nightMode` TEXT, `hrDetectionMode` TEXT, `sedentaryInfos` TEXT)");
                // The unique index allows at most one row per non-null macAddress, and validation
                // expects this exact index.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_device_info_macAddress` ON `device_info` (`macAddress`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '320738dffdd7a86a6d789ba38f05af55')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `sleep_raw`");
                _db.execSQL("DROP TABLE IF EXISTS `device_info`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            protected void onOpen(final SupportSQLiteDatabase _db) {
                // The open database is stored and the invalidation tracker set up before any
                // registered callback runs, so the callbacks see a ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
                // After a migration, any FTS sync triggers left in the file are removed.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected TableInfo for each table and compares it with what is read from
            // disk. The first mismatch returns an invalid result whose message lists both, and
            // Room then refuses to open the database.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsSleepRaw = new HashMap<String, TableInfo.Column>(2);
                // Column arguments are name, type, not-null, primary key position, default value
                // and creation source; time is key position 1, while sleep at position 0 is not
                // part of the key.
                _columnsSleepRaw.put("time", new TableInfo.Column("time", "INTEGER", true, 1, null, 1));
                _columnsSleepRaw.put("sleep", new TableInfo.Column("sleep", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSleepRaw = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSleepRaw = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSleepRaw = new TableInfo("sleep_raw", _columnsSleepRaw, _foreignKeysSleepRaw, _indicesSleepRaw);
                final TableInfo _existingSleepRaw = TableInfo.read(_db, "sleep_raw");
                if (!_infoSleepRaw.equals(_existingSleepRaw)) {
                    return new RoomOpenHelper.ValidationResult(false, "sleep_raw(com.torsazo.ticwear.wristband.data.sleep.persistence.entity.SleepRawEntity).\n"
                            + " Expected:\n" + _infoSleepRaw + "\n"
                            + " Found:\n" + _existingSleepRaw);
                }
                final HashMap<String, TableInfo.Column> _columnsDeviceInfo = new HashMap<String, TableInfo.Column>(13);
                _columnsDeviceInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // Every device_info column except id may be null, matching the CREATE TABLE
                // statement.
                _columnsDeviceInfo.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("notifications", new TableInfo.Column("notifications", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("wearingStyle", new TableInfo.Column("wearingStyle", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("screenMode", new TableInfo.Column("screenMode", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("pages", new TableInfo.Column("pages", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("callReminderSetting", new TableInfo.Column("callReminderSetting", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("reminders", new TableInfo.Column("reminders", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("measureData", new TableInfo.Column("measureData", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("deviceInfo", new TableInfo.Column("deviceInfo", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("nightMode", new TableInfo.Column("nightMode", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("hrDetectionMode", new TableInfo.Column("hrDetectionMode", "TEXT", false, 0, null, 1));
                _columnsDeviceInfo.put("sedentaryInfos", new TableInfo.Column("sedentaryInfos", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDeviceInfo = new HashSet<TableInfo.Index>(1);
                // Must match the unique index from createAllTables exactly, or validation fails on
                // the index set.
                _indicesDeviceInfo.add(new TableInfo.Index("index_device_info_macAddress", true, Arrays.asList("macAddress")));
                final TableInfo _infoDeviceInfo = new TableInfo("device_info", _columnsDeviceInfo, _foreignKeysDeviceInfo, _indicesDeviceInfo);
                final TableInfo _existingDeviceInfo = TableInfo.read(_db, "device_info");
                if (!_infoDeviceInfo.equals(_existingDeviceInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_info(com.torsazo.ticwear.wristband.device.settings.persistence.entity.DeviceInfoEntity).\n"
                            + " Expected:\n" + _infoDeviceInfo + "\n"
                            + " Found:\n" + _existingDeviceInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "320738dffdd7a86a6d789ba38f05af55", "f890ccc82e33a43ecfbfddcd191b69ad");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // With no shadow tables or views, only the two named tables are tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sleep_raw","device_info");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Both deletes run in one transaction, so either both tables are emptied or neither is.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `sleep_raw`");
            _db.execSQL("DELETE FROM `device_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the changes to the main
            // file; VACUUM runs only outside a transaction because SQLite refuses it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DeviceInfoStore getDeviceInfoDao() {
        // Double-checked creation under the database's own lock, while the volatile field lets
        // later calls return without locking; getSleepRawDao works the same way.
        if (_deviceInfoDao != null) {
            return _deviceInfoDao;
        } else {
            synchronized(this) {
                if(_deviceInfoDao == null) {
                    _deviceInfoDao = new DeviceInfoDao(this);
                }
                return _deviceInfoDao;
            }
        }
    }

    @Override
    public SleepRawStore getSleepRawDao() {
        if (_sleepRawDao != null) {
            return _sleepRawDao;
        } else {
            synchronized(this) {
                if(_sleepRawDao == null) {
                    _sleepRawDao = new SleepRawDao(this);
                }
                return _sleepRawDao;
            }
        }
    }

    /**
     * Maps each DAO interface to the type converters that its implementation needs.
     */
    public Map<Class<?>, List<Class<?>>> o() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(SleepRawStore.class, SleepRawDao.getRequiredConverters());
        _typeConvertersMap.put(DeviceInfoStore.class, DeviceInfoDao.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Returns an empty, mutable set.
     */
    public Set<Class<? extends MigrationSpec>> n() {
        final HashSet<Class<? extends MigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends MigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Ignores the spec map and returns an empty fixed-size list from Arrays.asList, so no
     * migrations are added this way.
     */
    public List<Migration> j(
            final Map<Class<? extends MigrationSpec>, MigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }
}
