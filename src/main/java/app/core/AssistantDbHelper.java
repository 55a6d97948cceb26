/*
 * Creates and migrates the SQLite database "assistant.db" by replaying numbered steps. A fresh
 * install runs onCreate, which replays every step from 0, and an upgrade replays only the steps
 * after the stored version. migrateVersion maps each step to its schema change: step 1 drops and
 * recreates the alarms and agendas tables, and step 2 adds derivedUuid to agendas. Steps 3 through
 * DB_VERSION change nothing.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AssistantDbHelper  extends SQLiteOpenHelper {


    private static final String DB_NAME = "assistant.db";
    /**
     * Raising this runs migrateVersion for each new step on existing installs, so a schema change
     * needs a matching case there.
     */
    private static final int DB_VERSION = 9;


    public AssistantDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger3.log("DbOpenHelper", "onUpgrade oldV = " + oldVersion + ", newV = " + newVersion);

        // An old version outside 1..newVersion counts as 0, which replays step 1 and so drops and
        // recreates both tables. For example, oldVersion 2 with newVersion 9 runs steps 3 through
        // 9.
        int startVersion = (oldVersion >= 1 && oldVersion <= newVersion) ? oldVersion : 0;
        for (int version = startVersion + 1; version <= newVersion; version++) {
            migrateVersion(db, version);
        }


    }

    public final void migrateVersion(SQLiteDatabase db, int version) {
        switch (version) {
            case 1:
                createTables(db);
                break;
            case 2:
                addColumn(db, "agendas", "derivedUuid", "TEXT");
            default:
                break;
        }
    }

    public final void createTables(SQLiteDatabase db) {
        // Dropping first lets step 1 run on a database that already has these tables; their rows
        // are lost.
        db.execSQL("DROP TABLE IF EXISTS alarms");
        db.execSQL("CREATE TABLE alarms ("
                + "_id INTEGER PRIMARY KEY,"
                +"hour INTEGER NOT NULL, "
                +"minutes INTEGER NOT NULL, "
                +"alarmtime INTEGER NOT NULL, "
                +"repeat_days TEXT, "
                +"active INTEGER NOT NULL, "
                +"uuid TEXT NOT NULL UNIQUE, "
                +"updatedtime INTEGER, "
                +"tag TEXT, "
                +"sync_opt INTEGER NOT NULL DEFAULT 0 "
                +" )");

        db.execSQL("DROP TABLE IF EXISTS agendas");
        db.execSQL("CREATE TABLE agendas ("
                +"_id INTEGER PRIMARY KEY,"
                +"hour INTEGER NOT NULL, "
                +"minutes INTEGER NOT NULL, "
                +"remindTime INTEGER NOT NULL, "
                +"repeatUnit TEXT, "
                +"repeatVal TEXT, "
                +"checked INTEGER NOT NULL, "
                +"uuid TEXT NOT NULL UNIQUE, "
                +"updatedtime INTEGER, "
                +"note TEXT, "
                +"sync_opt INTEGER NOT NULL DEFAULT 0 "
                +" )");
    }

    public final void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType;
        db.execSQL(sql);
    }
}
