package app.core;

/**
 * Hears the recorder's transfer progress (a value within a range), its transfer state and its
 * link mode. A listener overrides only what it needs.
 */
public interface TransferProgressListener {
    default void onRangeUpdate(long min, long value, long max) {
    }

    default void onStateChanged(int value) {
    }

    default void onModeChanged(int status) {
    }
}
