package app.core;

/**
 * Told when connecting to the selected recorder failed (BleDeviceManager.addPairFailureListener).
 */
public interface PairFailureListener {
    void onPairFailed();
}
