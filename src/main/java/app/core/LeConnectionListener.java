package app.core;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Hears PairController's earbud scan and BLE links: each scanned earbud, the closest one when a
 * scan round ends, a link up, ready (its settings read) or down, and a Bluetooth reset. Each
 * listener takes the events it needs.
 */
public interface LeConnectionListener {

    default void onScanResult(ScanResult result) {
    }

    default void onLeScanResult(PairFilterDevice device) {
    }

    /** The closest earbud of the round; null when none was seen. */
    default void onLeScanFinished(PairFilterDevice device) {
    }

    default void onLeScanStopped() {
    }

    default void onLeConnected(PairFilterDevice device, BleDevice bleDevice) {
    }

    default void onLeOpened(PairFilterDevice device, BleDevice bleDevice) {
    }

    default void onLeFailed(PairFilterDevice device, BleDevice bleDevice) {
    }

    default void onLeDisconnected(PairFilterDevice device, BleDevice bleDevice) {
    }

    /** Every BLE link was forgotten (Bluetooth went off). */
    default void onDisconnected() {
    }
}
