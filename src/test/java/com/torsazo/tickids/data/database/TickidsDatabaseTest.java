/*
 * Exercises TickidsDatabase through its SMS and message DAOs on an in-memory Room database. It
 * then opens a hand-built version 1 file through the four migrations and checks that old rows
 * survive at version 5. Each test leaves its database in the db field so tearDown closes it,
 * whether the test passes or fails.
 */
package com.torsazo.tickids.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.data.bean.SmsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The kids-watch database: its DAOs and the migrations from version 1.
 */
@RunWith(RobolectricTestRunner.class)
public class TickidsDatabaseTest {
    private Context context;
    /**
     * Set by memoryDb or by the migration test; left null when a test builds no database.
     */
    private TickidsDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // setUp creates no database, so the field is null until a test builds one.
        if (db != null) {
            db.close();
        }
    }

    private TickidsDatabase memoryDb() {
        // allowMainThreadQueries lets the DAO calls run inline on the test thread; without it Room
        // throws on main-thread access.
        db = Room.inMemoryDatabaseBuilder(context, TickidsDatabase.class).allowMainThreadQueries().build();
        return db;
    }

    private static SmsBean sms(String kidsId, String mobile, long date) {
        // Builds an unread test SMS for a kid and number; its text is made from the date, so each
        // row differs.
        return new SmsBean(0, mobile, "text " + date, date, false, kidsId);
    }

    @Test
    public void smsOfAKidComeNewestFirstAndKeepTheirReadFlag() {
        TickidsDatabase db = memoryDb();
        // Three rows go in, two for k1 and one for k2, and insert hands back one id per row.
        List<Long> ids = db.smsDao().insert(Arrays.asList(sms("k1", "10086", 100L), sms("k1", "10010", 300L), sms("k2", "10086", 200L)));
        assertEquals(3, ids.size());

        List<SmsBean> k1 = db.smsDao().queryByKidsId("k1");
        assertEquals(2, k1.size());
        // k1's rows come newest first: the row dated 300 (number 10010) comes before the one dated
        // 100.
        assertEquals(300L, k1.get(0).date);
        assertEquals("10010", k1.get(0).mobile);
        assertFalse(k1.get(0).read);

        for (SmsBean bean : k1) {
            bean.setRead(true);
        }
        assertEquals(2, db.smsDao().update(k1));
        // Index 1 is the older row, so the read flag is shown stored for both updated rows, not
        // only the first.
        assertTrue(db.smsDao().queryByKidsId("k1").get(1).read);

        // Deleting k1's newest row leaves one row for k1 and leaves k2's row alone.
        db.smsDao().delete(k1.subList(0, 1));
        assertEquals(1, db.smsDao().queryByKidsId("k1").size());
        assertEquals(1, db.smsDao().queryByKidsId("k2").size());
    }

    @Test
    public void messagesAreCountedByMsgIdAndTheRecentListHoldsThree() {
        TickidsDatabase db = memoryDb();
        // Four messages for k1, m1 to m4, with timestamps 10 to 40.
        for (int i = 1; i <= 4; i++) {
            MessageBean bean = new MessageBean();
            bean.kidsId = "k1";
            bean.msgId = "m" + i;
            bean.timestamp = i * 10L;
            bean.title = "t" + i;
            // insert returns the new row id as a long; a positive value shows Room assigned a key.
            bean.id = (int) db.messageDao().insert(bean);
            assertTrue(bean.id > 0);
        }
        assertEquals(1, db.messageDao().countByMsgId("m2"));
        assertEquals(0, db.messageDao().countByMsgId("m9"));

        // The recent list holds three of the four rows, headed by m4, the one with the highest
        // timestamp (40).
        List<MessageBean> recent = db.messageDao().findRecentByKidsId("k1");
        assertEquals(3, recent.size());
        assertEquals("m4", recent.get(0).msgId);

        // try-with-resources closes each cursor; before any update, all four rows count as unread.
        try (Cursor unread = db.messageDao().findUnread(0, "k1")) {
            assertEquals(4, unread.getCount());
        }
        List<MessageBean> all = db.messageDao().findByKidsId("k1");
        for (MessageBean bean : all) {
            bean.isRead = 1;
        }
        // updateAll reports four rows changed, and afterwards no row comes back as unread.
        assertEquals(4, db.messageDao().updateAll(all));
        try (Cursor unread = db.messageDao().findUnread(0, "k1")) {
            assertEquals(0, unread.getCount());
        }

        db.messageDao().deleteByKidsId("k1");
        assertTrue(db.messageDao().findByKidsId("k1").isEmpty());
    }

    @Test
    public void aVersionOneDatabaseMigratesToTheCurrentSchemaKeepingItsRows() {
        // Sits under the app's databases directory, which mkdirs creates if the fresh test app has
        // none yet.
        File file = context.getDatabasePath("tickids-v1.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 schema: message has no msgId, isHandle or isRead column, and sms has no
        // kidsId.
        old.execSQL("CREATE TABLE `message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kidsId` TEXT, `timestamp` INTEGER NOT NULL, `path` TEXT, `payload` TEXT, `title` TEXT, `description` TEXT)");
        old.execSQL("CREATE TABLE `sms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mobile` TEXT, `content` TEXT, `date` INTEGER NOT NULL, `read` INTEGER NOT NULL, `formatDate` TEXT)");
        old.execSQL("INSERT INTO message (kidsId, timestamp, title) VALUES ('k1', 5, 'old')");
        old.execSQL("INSERT INTO sms (mobile, content, date, read) VALUES ('10086', 'hi', 7, 1)");
        // Stamping version 1 makes Room run MIGRATION_1_2 through MIGRATION_4_5 in order when it
        // opens the file.
        old.setVersion(1);
        old.close();

        db = Room.databaseBuilder(context, TickidsDatabase.class, "tickids-v1.db")
                .addMigrations(TickidsDatabase.MIGRATION_1_2, TickidsDatabase.MIGRATION_2_3,
                        TickidsDatabase.MIGRATION_3_4, TickidsDatabase.MIGRATION_4_5)
                .allowMainThreadQueries()
                .build();

        List<MessageBean> messages = db.messageDao().findByKidsId("k1");
        assertEquals(1, messages.size());
        assertEquals("old", messages.get(0).title);
        // The migrated row takes 0 for the new isHandle and isRead columns and null for msgId.
        assertEquals(0, messages.get(0).isHandle);
        assertEquals(0, messages.get(0).isRead);
        assertNull(messages.get(0).msgId);
        // Rows from before version 5 have no kid.
        assertTrue(db.smsDao().queryByKidsId("k1").isEmpty());
        // After the four migrations the file reports the current schema version, 5.
        assertEquals(5, db.getOpenHelper().getReadableDatabase().getVersion());
    }
}
