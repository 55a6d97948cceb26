/*
 * Adapts an Android SQLiteStatement to SqlStatement: insert returns the new row ID, or -1 on
 * failure, and update returns the number of rows changed.
 */
package app.core;

import android.database.sqlite.SQLiteStatement;

public class SqlStatementWrapper extends SqlStatementBase implements SqlStatement {
    public final SQLiteStatement statement;

    public SqlStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long insert() {
        return statement.executeInsert();
    }

    @Override
    public int update() {
        return statement.executeUpdateDelete();
    }
}
