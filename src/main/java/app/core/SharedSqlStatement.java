/*
 * Hands out a compiled statement for createQuery. It reuses one cached statement while that
 * statement is free and compiles a fresh one while it is taken. Callers pair acquire with release
 * and must stay off the main thread.
 */
package app.core;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSqlStatement {

  public final RoomDatabase database;
  public final AtomicBoolean inProgress = new AtomicBoolean(false);

  public volatile SupportSQLiteStatement cachedStatement;

  public SharedSqlStatement(RoomDatabase database) {
    this.database = database;
  }

  public abstract String createQuery();

  public SupportSQLiteStatement acquire() {
    this.assertNotMainThread();

    // compareAndSet claims the cached statement. The first caller flips the flag and gets it; a
    // second caller before release gets a newly compiled statement.
    return this.getOrCreate(this.inProgress.compareAndSet(false, true));
  }

  public void assertNotMainThread() {
    this.database.assertNotMainThread();
  }

  public final SupportSQLiteStatement createNewStatement() {
    String query = this.createQuery();

    return this.database.compileStatement(query);
  }

  public final SupportSQLiteStatement getOrCreate(boolean canUseCached) {
    SupportSQLiteStatement statement;
    if (canUseCached) {
      if (this.cachedStatement == null) {
        this.cachedStatement = this.createNewStatement();
      }

      statement = this.cachedStatement;
    } else {
      statement = createNewStatement();
    }
    return statement;
  }

  public void release(SupportSQLiteStatement statement) {
    // Only returning the cached statement frees it. Returning a fresh statement leaves the flag
    // unchanged.
    if (statement == this.cachedStatement) {
      this.inProgress.set(false);
    }
  }
}
