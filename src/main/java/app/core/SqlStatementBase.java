package app.core;

import android.database.sqlite.SQLiteProgram;

/**
 * Base of the statement wrappers: holds the framework program that the values are bound to.
 */
public class SqlStatementBase {
    public final SQLiteProgram program;

    public SqlStatementBase(SQLiteProgram program) {
        this.program = program;
    }
}
