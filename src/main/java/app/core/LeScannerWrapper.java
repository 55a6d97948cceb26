package app.core;

import java.util.ArrayList;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * One BLE scan through the Nordic compat scanner, always with the same callback: results are
 * delivered in batches every second, each device at most once per batch window.
 */
public class LeScannerWrapper {
    private static final long REPORT_DELAY_MS = 1000L;

    private final ScanCallback callback;

    public LeScannerWrapper(ScanCallback callback) {
        this.callback = callback;
    }

    public void startScan() {
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(REPORT_DELAY_MS)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        BluetoothLeScannerCompat.getScanner().startScan(new ArrayList<>(), settings, callback);
    }

    public void stopScan() {
        BluetoothLeScannerCompat.getScanner().stopScan(callback);
    }
}
