/*
 * Keeps one process-wide Room database, opened lazily from the file tic_band.db, that exposes the
 * sleep_raw and device_info stores.
 */
package com.torsazo.ticwear.wristband.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.core.SleepRawStore;
import app.core.AppContext;
import app.core.DeviceInfoStore;

public abstract class AppDataBase extends RoomDatabase {

    public abstract SleepRawStore getSleepRawDao();

    public abstract DeviceInfoStore getDeviceInfoDao();

    public static volatile AppDataBase instance;

    public static AppDataBase getInstance() {
        return AppDataBase.getDatabase(AppContext.get());
    }

    /**
     * Double-checked locking on the volatile field: the first caller builds the database under the
     * class lock, and later callers skip the lock. Using the application context keeps the
     * singleton from holding a service or activity.
     */
    public static AppDataBase getDatabase(final Context context) {
        if (instance == null) {
            synchronized (AppDataBase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDataBase.class, "tic_band.db")
                            .build();
                }
            }

        }

        return instance;
    }

}
