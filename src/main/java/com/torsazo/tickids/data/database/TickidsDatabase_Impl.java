/*
 * Concrete Room database for the message and sms tables at schema version 5. createOpenHelper
 * wires a RoomOpenHelper delegate that creates the tables in a new file, checks the live schema
 * against the expected column lists, and notifies registered callbacks. clearAllTables empties
 * both tables in one transaction. Each DAO accessor builds its DAO lazily once and reuses it, and
 * the two volatile DAO fields are guarded by a lock on this.
 */
package com.torsazo.tickids.data.database;

import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.Migration;
import app.core.MessageDao;
import app.core.MigrationSpec;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.core.SmsDataSource;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;
import app.core.SmsDao;
import app.core.MessageDataSource;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TickidsDatabase_Impl extends TickidsDatabase {
  // volatile lets the unlocked null check in messageDao() see a DAO that another thread has fully
  // built and published.
  public volatile MessageDataSource messageDao;

  public volatile SmsDataSource smsDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // Version 5 is the target of MIGRATION_4_5 in TickidsDatabase, so a file at versions 1 to 4
    // can reach this schema through those migrations.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column lists and NOT NULL flags here must agree with onValidateSchema below, or a
        // newly created file would fail its own check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kidsId` TEXT, `timestamp` INTEGER NOT NULL, `path` TEXT, `payload` TEXT, `title` TEXT, `description` TEXT, `isHandle` INTEGER NOT NULL, `msgId` TEXT, `isRead` INTEGER NOT NULL, `point` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kidsId` TEXT, `mobile` TEXT, `content` TEXT, `date` INTEGER NOT NULL, `read` INTEGER NOT NULL, `formatDate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash string into a single row with a fixed id, and INSERT OR REPLACE
        // keeps it to one row. The string is the same one passed as the first hash to
        // RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec8cfd604a41b5ef30628873dded2de6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `sms`");
        // Callbacks are told about the drop because their data is gone; nothing is called when the
        // list is null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Order matters: the database is recorded and change tracking is set up before any
        // callback's onOpen sees it.
        mDatabase = _db;
        TickidsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops FTS sync triggers before migrations change tables; this schema lists no shadow
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(11);
        // TableInfo.Column arguments are name, type, notNull, primary-key position (1 for id, 0
        // otherwise), default value and a source flag.
        _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMessage.put("kidsId", new TableInfo.Column("kidsId", "TEXT", false, 0, null, 1));
        _columnsMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsMessage.put("payload", new TableInfo.Column("payload", "TEXT", false, 0, null, 1));
        _columnsMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMessage.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsMessage.put("isHandle", new TableInfo.Column("isHandle", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0, null, 1));
        _columnsMessage.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("point", new TableInfo.Column("point", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        // A mismatch on message returns at once, so sms is checked only when message passes; the
        // text shows the expected and found tables side by side.
        if (! _infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(com.torsazo.tickids.data.bean.MessageBean).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsSms = new HashMap<String, TableInfo.Column>(7);
        _columnsSms.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSms.put("kidsId", new TableInfo.Column("kidsId", "TEXT", false, 0, null, 1));
        _columnsSms.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, 1));
        _columnsSms.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsSms.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsSms.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsSms.put("formatDate", new TableInfo.Column("formatDate", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSms = new TableInfo("sms", _columnsSms, _foreignKeysSms, _indicesSms);
        final TableInfo _existingSms = TableInfo.read(_db, "sms");
        if (! _infoSms.equals(_existingSms)) {
          return new RoomOpenHelper.ValidationResult(false, "sms(com.torsazo.tickids.data.bean.SmsBean).\n"
                  + " Expected:\n" + _infoSms + "\n"
                  + " Found:\n" + _existingSms);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ec8cfd604a41b5ef30628873dded2de6", "8ac01d307919976fdeeb74993aeb9515");
    // Builds the helper through the configured factory, which names the file from config and sends
    // open events to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since deleting and vacuuming can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `sms`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether it succeeded or not. The WAL checkpoint writes
      // changes into the main file, and VACUUM runs only outside a transaction, where SQLite
      // allows it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public androidx.room.InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks changes to message and sms so observers of either table can be told; no shadow or
    // view tables are involved.
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "message","sms");
  }

  // Room 2.2 asks for no converters or auto-migrations; kept as generated.
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes its implementation reports needing.
    _typeConvertersMap.put(MessageDataSource.class, MessageDao.getRequiredConverters());
    _typeConvertersMap.put(SmsDataSource.class, SmsDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Room 2.2 asks for no converters or auto-migrations; kept as generated.
  public Set<Class<? extends MigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends MigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends MigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Room 2.2 asks for no converters or auto-migrations; kept as generated.
  public List<Migration> getAutoMigrations(
      Map<Class<? extends MigrationSpec>, MigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public MessageDataSource messageDao() {
    // Fast path without locking once the DAO exists; the second null check inside the lock stops
    // two threads from both building one.
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDao(this);
        }
        return messageDao;
      }
    }
  }

  @Override
  public SmsDataSource smsDao() {
    // Same double-checked creation as messageDao(), guarded by the same lock on this.
    if (smsDao != null) {
      return smsDao;
    } else {
      synchronized(this) {
        if(smsDao == null) {
          smsDao = new SmsDao(this);
        }
        return smsDao;
      }
    }
  }
}
