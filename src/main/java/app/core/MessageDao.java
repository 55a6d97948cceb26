/*
 * Room data access object for the message table, built on one RoomDatabase. The constructor
 * prepares statement adapters: an insert that replaces conflicting rows, an insert that aborts on
 * conflict, a delete and an update keyed by id, and a shared delete by kidsId. Queries bind their
 * arguments, run on the database and map each row's eleven columns onto a MessageBean; writes run
 * in a transaction that commits only when the statement succeeds. Every query and write except
 * findUnread first asserts it is not inside a suspending transaction.
 */
package app.core;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torsazo.tickids.data.bean.MessageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO类
 */

public final class MessageDao implements MessageDataSource {
  /**
   * Shared by all adapters and queries; the transactions opened on it are what make each write
   * method all-or-nothing.
   */
  public final RoomDatabase __db;

  /**
   * Used by insert; OR REPLACE means a row that clashes on a unique or primary key is deleted and
   * the new row written in its place.
   */
  public final EntityInsertionAdapter<MessageBean> __insertionAdapterOfMessageBean;

  /**
   * Same column binding as the replacing insert, but OR ABORT makes a key clash fail the statement
   * instead.
   */
  public final EntityInsertionAdapter<MessageBean> __abortInsertionAdapterOfMessageBean;

  /**
   * Deletes the single row whose id equals the bean's id.
   */
  public final EntityDeletionOrUpdateAdapter<MessageBean> __deletionAdapterOfMessageBean;

  /**
   * Rewrites every column of the row whose id equals the bean's id.
   */
  public final EntityDeletionOrUpdateAdapter<MessageBean> __updateAdapterOfMessageBean;

  /**
   * Reusable statement: acquire it before binding and release it when done.
   */
  public final SharedSqlStatement __preparedStmtOfDeleteByKidsId;

  public MessageDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageBean = new EntityInsertionAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so a bean that was never stored does not insert
        // the literal key 0.
        return "INSERT OR REPLACE INTO `message` (`id`,`kidsId`,`timestamp`,`path`,`payload`,`title`,`description`,`isHandle`,`msgId`,`isRead`,`point`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        // Parameters follow the column list, 1 to 11; nullable strings bind SQL NULL, while the
        // timestamp and the two int flags always bind a number.
        stmt.bindLong(1, value.id);
        if (value.kidsId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.kidsId);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.path == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.path);
        }
        if (value.payload == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.payload);
        }
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.description);
        }
        stmt.bindLong(8, value.isHandle);
        if (value.msgId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.msgId);
        }
        stmt.bindLong(10, value.isRead);
        if (value.point == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.point);
        }
      }
    };
    this.__abortInsertionAdapterOfMessageBean = new EntityInsertionAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `message` (`id`,`kidsId`,`timestamp`,`path`,`payload`,`title`,`description`,`isHandle`,`msgId`,`isRead`,`point`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        stmt.bindLong(1, value.id);
        if (value.kidsId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.kidsId);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.path == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.path);
        }
        if (value.payload == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.payload);
        }
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.description);
        }
        stmt.bindLong(8, value.isHandle);
        if (value.msgId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.msgId);
        }
        stmt.bindLong(10, value.isRead);
        if (value.point == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.point);
        }
      }
    };
    this.__deletionAdapterOfMessageBean = new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfMessageBean = new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value and as the WHERE key, so the row keeps its id.
        // Example: a bean with id 7 sets id = 7 on the row where id = 7.
        return "UPDATE OR ABORT `message` SET `id` = ?,`kidsId` = ?,`timestamp` = ?,`path` = ?,`payload` = ?,`title` = ?,`description` = ?,`isHandle` = ?,`msgId` = ?,`isRead` = ?,`point` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        stmt.bindLong(1, value.id);
        if (value.kidsId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.kidsId);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.path == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.path);
        }
        if (value.payload == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.payload);
        }
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.description);
        }
        stmt.bindLong(8, value.isHandle);
        if (value.msgId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.msgId);
        }
        stmt.bindLong(10, value.isRead);
        if (value.point == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.point);
        }
        // Parameter 12 is the WHERE key; left unbound it would be NULL and match no row.
        stmt.bindLong(12, value.id);
      }
    };
    this.__preparedStmtOfDeleteByKidsId = new SharedSqlStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message where kidsId = ?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed because every column is read and written as a number or a
   * String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<MessageBean> findByKidsId(String kidsId) {
    // Newest first by timestamp; rows with equal timestamps come back in no fixed order.
    final String _sql = "SELECT * FROM message where kidsId = ? ORDER BY timestamp DESC";
    final QueryArgs _statement = QueryArgs.obtain(_sql, 1);
    int _argIndex = 1;
    // A null kidsId binds SQL NULL, and kidsId = NULL is never true, so the result is an empty
    // list.
    if (kidsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, kidsId);
    }
    // Room check that fails when called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, throwing if a column is missing, so the loop
      // reads each row by index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKidsId = CursorUtil.getColumnIndexOrThrow(_cursor, "kidsId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "isHandle");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      // Sized from the row count so the list never has to grow while filling.
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfKidsId)) {
          _item.kidsId = null;
        } else {
          _item.kidsId = _cursor.getString(_cursorIndexOfKidsId);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _item.payload = null;
        } else {
          _item.payload = _cursor.getString(_cursorIndexOfPayload);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.isHandle = _cursor.getInt(_cursorIndexOfIsHandle);
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _item.msgId = null;
        } else {
          _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
        if (_cursor.isNull(_cursorIndexOfPoint)) {
          _item.point = null;
        } else {
          _item.point = _cursor.getString(_cursorIndexOfPoint);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.recycle();
    }
  }

  @Override
  public int countByMsgId(String msgId) {
    // count(*) always yields one row, so the 0 fallback covers only a cursor with none; a null
    // msgId matches nothing and counts 0.
    final String _sql = "SELECT count(*) from message where msgId = ?";
    final QueryArgs _statement = QueryArgs.obtain(_sql, 1);
    int _argIndex = 1;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.recycle();
    }
  }

  @Override
  public void deleteByKidsId(String kidsId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is handed back in finally, after the transaction ends, even if the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKidsId.acquire();
    int _argIndex = 1;
    // A null kidsId binds NULL and deletes nothing.
    if (kidsId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, kidsId);
    }
    // The delete is committed only if executeUpdateDelete returns; on an exception endTransaction
    // rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKidsId.release(_stmt);
    }
  }

  @Override
  public void update(MessageBean msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row matched by msg.id; an id that is not stored changes nothing, and a
      // constraint conflict aborts and rolls the transaction back.
      __updateAdapterOfMessageBean.handle(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor findUnread(int state, String kidsId) {
    // Returns rows whose isRead equals state for that kidsId; the caller owns the open cursor and
    // must close it.
    final String _sql = "SELECT * FROM message where isRead = ? and kidsId = ?";
    final QueryArgs _statement = QueryArgs.obtain(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, state);
    _argIndex = 2;
    if (kidsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, kidsId);
    }
    // The cursor is returned unconsumed, so, unlike the list queries, nothing in this method
    // closes it or recycles the statement.
    final Cursor _cursor = __db.query(_statement);
    return _cursor;
  }

  @Override
  public List<MessageBean> findRecentByKidsId(String kidsId) {
    // Same mapping as findByKidsId but capped at the three newest messages; fewer matches give a
    // shorter list, none an empty one.
    final String _sql = "SELECT * FROM message where kidsId = ? ORDER BY timestamp DESC limit 3";
    final QueryArgs _statement = QueryArgs.obtain(_sql, 1);
    int _argIndex = 1;
    if (kidsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, kidsId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKidsId = CursorUtil.getColumnIndexOrThrow(_cursor, "kidsId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "isHandle");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfKidsId)) {
          _item.kidsId = null;
        } else {
          _item.kidsId = _cursor.getString(_cursorIndexOfKidsId);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _item.payload = null;
        } else {
          _item.payload = _cursor.getString(_cursorIndexOfPayload);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.isHandle = _cursor.getInt(_cursorIndexOfIsHandle);
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _item.msgId = null;
        } else {
          _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
        if (_cursor.isNull(_cursorIndexOfPoint)) {
          _item.point = null;
        } else {
          _item.point = _cursor.getString(_cursorIndexOfPoint);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.recycle();
    }
  }

  @Override
  public int updateAll(List<MessageBean> msgs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the update once per bean and sums the rows changed, so an empty list
      // gives 0. Example: three beans, two of them stored, returns 2.
      _total += __updateAdapterOfMessageBean.handleMultiple(msgs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(MessageBean msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id just written; under OR REPLACE any clashing row is removed first, so
      // the old row is gone when this returns.
      long _result = __insertionAdapterOfMessageBean.insertAndReturnId(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
