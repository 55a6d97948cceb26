/*
 * Declares the Room database with one DAO per table, message and sms, plus four migrations that
 * bring an older file up to schema version 5. Each migration only adds columns, so applying them
 * in order (1→2, 2→3, 3→4, 4→5) keeps existing rows.
 */
package com.torsazo.tickids.data.database;

import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.core.SmsDataSource;
import app.core.MessageDataSource;

public abstract class TickidsDatabase extends RoomDatabase {
    public abstract MessageDataSource messageDao();

    public abstract SmsDataSource smsDao();

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite needs a default to add a NOT NULL column to a table that already has rows, so
            // existing messages get isHandle 0.
            database.execSQL("ALTER TABLE message ADD COLUMN isHandle INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE message ADD COLUMN msgId TEXT");
            // isRead gets DEFAULT 0 for the same reason, while msgId is nullable and existing rows
            // hold NULL.
            database.execSQL("ALTER TABLE message ADD COLUMN isRead INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE message ADD COLUMN point TEXT");
        }
    };

    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE sms ADD COLUMN kidsId TEXT");
        }
    };
}
