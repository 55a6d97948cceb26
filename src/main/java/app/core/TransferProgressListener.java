package app.core;

/**
 * Hears the recorder's transfer progress (a value within a range; for the storage, free and total
 * bytes), its transfer state, its link mode and its battery. A listener overrides only what it needs.
 */
public interface TransferProgressListener {
    default void onRangeUpdate(long min, long value, long max) {
    }

    default void onStateChanged(int value) {
    }

    default void onModeChanged(int status) {
    }

    default void onBatteryChanged(int battery) {
    }
}
