package app.core;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of {@link DeviceInfoStore}.
 */
public final class DeviceInfoDao implements DeviceInfoStore {
    public final RoomDatabase database;

    public DeviceInfoDao(RoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
