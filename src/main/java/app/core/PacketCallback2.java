package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Hears how one GATT exchange with the earbuds went: notifications switched on, a read, a
 * notification, a write (in parts), an MTU change, a failure, or retries running out. Each
 * listener takes only the events it needs.
 */
public interface PacketCallback2 {
    default void onSuccess() {
    }

    default void onSuccess(byte[] data) {
    }

    default void onFailure(BleException exception) {
    }

    default void onRead(byte[] data) {
    }

    default void onNotify(byte[] data) {
    }

    default void onMtuChanged(int mtu) {
    }

    default void onWriteSuccess(int current, int total, byte[] data) {
    }

    default void onWriteFailure(BleException exception) {
    }

    default void onRetryExhausted() {
    }

    default void onRetriesExhausted() {
    }
}
