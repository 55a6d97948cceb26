package com.torsazo.tickids.data.database;

import androidx.room.RoomDatabase;

import app.core.DbMigration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.core.SmsDataSource;
import app.core.MessageDataSource;

/**
 * The migrations below move version 1 step by step up to 5. The final columns must equal what
 * TickidsDatabase_Impl validates.
 */
public abstract class TickidsDatabase extends RoomDatabase {
    public abstract MessageDataSource messageDao();

    public abstract SmsDataSource smsDao();

    public static final DbMigration MIGRATION_1_2 = new DbMigration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite will not add a NOT NULL column without a non-null default, so existing rows
            // get 0.
            database.execSql("ALTER TABLE message ADD COLUMN isHandle INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final DbMigration MIGRATION_2_3 = new DbMigration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // msgId is nullable, so it needs no default. isRead is NOT NULL, so old rows take 0.
            database.execSql("ALTER TABLE message ADD COLUMN msgId TEXT");
            database.execSql("ALTER TABLE message ADD COLUMN isRead INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final DbMigration MIGRATION_3_4 = new DbMigration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSql("ALTER TABLE message ADD COLUMN point TEXT");
        }
    };

    public static final DbMigration MIGRATION_4_5 = new DbMigration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing sms rows keep a null kidsId after this step.
            database.execSql("ALTER TABLE sms ADD COLUMN kidsId TEXT");
        }
    };
}
