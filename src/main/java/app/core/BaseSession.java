package app.core;

/**
 * The common part of a recorded session: its kind (activity, a constant of T stored by its
 * position), the time it covers, whose it is (wwid, the account; deviceId), whether it is
 * deleted and its upload state (synced: 0 waits for upload, 1 is synced).
 */
public class BaseSession<T extends Enum<T>> {
    public final Class<T> typeClass;
    public int activity = -1;
    public long timeFrom;
    public long timeTo;
    public boolean deleted;
    public int synced;
    public String wwid;
    public String deviceId;

    public BaseSession(Class<T> typeClass) {
        this.typeClass = typeClass;
    }

    /** The kind as a constant of T, or null while activity names none. */
    public T getActivityType() {
        T[] types = typeClass.getEnumConstants();
        return activity >= 0 && activity < types.length ? types[activity] : null;
    }
}
