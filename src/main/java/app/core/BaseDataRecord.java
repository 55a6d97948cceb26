package app.core;

/**
 * The common part of a stored health record: its kind (an enum of T's class), whose it is (user
 * and device), where it came from (dataSource, -1 when not set), the time it covers, whether it
 * is deleted and its upload state (0 waits for upload, 1 is synced).
 */
public class BaseDataRecord<T extends Enum<T>> {
    public final Class<T> typeClass;
    public T type;
    public String userId;
    public String deviceId;
    public int dataSource = -1;
    public long startTime;
    public long endTime;
    public boolean deleted;
    public int syncState;

    public BaseDataRecord(Class<T> typeClass) {
        this.typeClass = typeClass;
    }

    public BaseDataRecord(T type, long startTime, long endTime) {
        this.typeClass = type.getDeclaringClass();
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public T getType() {
        return type;
    }
}
