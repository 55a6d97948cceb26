package app.core;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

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

    /**
     * The platform callback that the Nordic scanner registered with Android for the given callback,
     * read from the scanner's wrappers; null when it is not scanning with it.
     */
    public android.bluetooth.le.ScanCallback getPlatformCallback(ScanCallback scanCallback) {
        try {
            Object scanner = BluetoothLeScannerCompat.getScanner();
            Object wrapperSet = field(scanner, "wrappers");
            Collection<?> wrappers = (Collection<?>) wrapperSet.getClass().getMethod("values").invoke(wrapperSet);
            for (Object wrapper : wrappers) {
                if (field(wrapper, "scanCallback") == scanCallback) {
                    return (android.bluetooth.le.ScanCallback) field(wrapper, "nativeCallback");
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
        return null;
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
