/*
 * Stores and reads the watch's SMS rows through Room. Three statement adapters built in the
 * constructor share bindColumns for columns kidsId to formatDate, and each write method runs its
 * adapter over the whole list inside one transaction on __db. queryByKidsId maps every row of one
 * kid, newest first, back into SmsBean objects.
 */
package app.core;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torsazo.tickids.data.bean.SmsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO of the sms table, in the form Room generates (TickidsDatabase_Impl creates it).
 */
public final class SmsDao implements SmsDataSource {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SmsBean> __insertionAdapterOfSmsBean;

  public final EntityDeletionOrUpdateAdapter<SmsBean> __deletionAdapterOfSmsBean;

  public final EntityDeletionOrUpdateAdapter<SmsBean> __updateAdapterOfSmsBean;

  public SmsDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSmsBean = new EntityInsertionAdapter<SmsBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a bean with id 0 is inserted as a new row, while
        // any other id replaces the row with that id.
        return "INSERT OR REPLACE INTO `sms` (`id`,`kidsId`,`mobile`,`content`,`date`,`read`,`formatDate`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmsBean value) {
        // Slot 1 is the id; bindColumns fills slots 2 to 7 in the column order of the query above.
        stmt.bindLong(1, value.id);
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfSmsBean = new EntityDeletionOrUpdateAdapter<SmsBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sms` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmsBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSmsBean = new EntityDeletionOrUpdateAdapter<SmsBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw, so update() skips setTransactionSuccessful
        // and the whole batch is rolled back.
        return "UPDATE OR ABORT `sms` SET `id` = ?,`kidsId` = ?,`mobile` = ?,`content` = ?,`date` = ?,`read` = ?,`formatDate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmsBean value) {
        stmt.bindLong(1, value.id);
        bindColumns(stmt, value);
        // Slot 8 is the WHERE id, so the row is found by the bean's own id and its id column is
        // rewritten to that same value.
        stmt.bindLong(8, value.id);
      }
    };
  }

  /**
   * Binds columns 2..7 (kidsId to formatDate) in table order.
   */
  static void bindColumns(SupportSQLiteStatement stmt, SmsBean value) {
    bindText(stmt, 2, value.kidsId);
    bindText(stmt, 3, value.mobile);
    bindText(stmt, 4, value.content);
    stmt.bindLong(5, value.date);
    // read is stored as 1 or 0; queryByKidsId reads any non-zero value back as true.
    stmt.bindLong(6, value.read ? 1 : 0);
    bindText(stmt, 7, value.formatDate);
  }

  /**
   * A null string is bound as SQL NULL, and queryByKidsId turns NULL back into null.
   */
  static void bindText(SupportSQLiteStatement stmt, int index, String text) {
    if (text == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, text);
    }
  }

  /**
   * No type converters are needed: every column is a string, a long or the 0/1 read flag.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<SmsBean> queryByKidsId(String kidsId) {
    final String _sql = "SELECT * FROM sms where kidsId = ? ORDER BY date DESC";
    final QueryArgs _statement = QueryArgs.obtain(_sql, 1);
    // A null kidsId binds NULL, and since = never matches NULL, the list then comes back empty.
    if (kidsId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, kidsId);
    }
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name and throw if a column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKidsId = CursorUtil.getColumnIndexOrThrow(_cursor, "kidsId");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfFormatDate = CursorUtil.getColumnIndexOrThrow(_cursor, "formatDate");
      final List<SmsBean> _result = new ArrayList<SmsBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SmsBean _item = new SmsBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.kidsId = _cursor.isNull(_cursorIndexOfKidsId) ? null : _cursor.getString(_cursorIndexOfKidsId);
        _item.mobile = _cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile);
        _item.content = _cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.read = _cursor.getInt(_cursorIndexOfRead) != 0;
        _item.formatDate = _cursor.isNull(_cursorIndexOfFormatDate) ? null : _cursor.getString(_cursorIndexOfFormatDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are released on every path, including a failed mapping.
      _cursor.close();
      _statement.recycle();
    }
  }

  @Override
  public List<Long> insert(List<SmsBean> smsBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Row ids come back in the order of smsBeans.
      List<Long> _result = __insertionAdapterOfSmsBean.insertAndReturnIdsList(smsBeans);
      // Only reached when every row was written; without it endTransaction rolls the whole batch
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<SmsBean> smsBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The total counts only rows whose id matched; a bean with no row adds 0.
      int _total = __updateAdapterOfSmsBean.handleMultiple(smsBeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<SmsBean> smsBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each bean is deleted by id alone; an id with no row is passed over without error.
      __deletionAdapterOfSmsBean.handleMultiple(smsBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
