/*
 * Keeps one Room database for the whole process. getInstance creates the holder at most once, and
 * its constructor builds the database from the application context with the four migrations. Room
 * runs those migrations in order when it opens a file with an older schema version.
 */
package app.core;

import androidx.room.Room;

import com.torsazo.tickids.data.database.TickidsDatabase;

/**
 * Holds the one kids-watch database of the app, opened on first use with every migration of
 * TickidsDatabase.
 */
public class DatabaseHolder {
    private static final String DB_NAME = "tickids.db";

    /**
     * The field is volatile so that a thread which sees it set also sees a fully built holder.
     */
    private static volatile DatabaseHolder instance;

    private final TickidsDatabase database;

    private DatabaseHolder() {
        database = Room.databaseBuilder(AppContext.getApplication(), TickidsDatabase.class, DB_NAME)
                .addMigrations(TickidsDatabase.MIGRATION_1_2, TickidsDatabase.MIGRATION_2_3,
                        TickidsDatabase.MIGRATION_3_4, TickidsDatabase.MIGRATION_4_5)
                .build();
    }

    public static DatabaseHolder getInstance() {
        // The second check inside the lock stops two threads that both saw null from building two
        // databases.
        if (instance == null) {
            synchronized (DatabaseHolder.class) {
                if (instance == null) {
                    instance = new DatabaseHolder();
                }
            }
        }
        return instance;
    }

    public TickidsDatabase getDatabase() {
        return database;
    }
}
