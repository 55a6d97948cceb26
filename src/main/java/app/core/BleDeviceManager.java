package app.core;

import com.tinnotech.penblesdk.Constants;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one link to the voice recorder: whether it is connected, and the listeners that follow the
 * link, its Wi-Fi hand-over and its transfer progress.
 */
public class BleDeviceManager {
    private static volatile BleDeviceManager instance;

    private final CopyOnWriteArrayList<WifiConnectListener> wifiListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TransferProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ConnectStatusListener> connectListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DeviceSelectListener> selectListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ProgressListener3> linkListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<PairFailureListener> failureListeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;
    private volatile boolean connecting;
    private volatile boolean scanning;
    private volatile BleDevice device;

    public static BleDeviceManager getInstance() {
        if (instance == null) {
            synchronized (BleDeviceManager.class) {
                if (instance == null) {
                    instance = new BleDeviceManager();
                }
            }
        }
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerListener(WifiConnectListener listener) {
        if (listener != null && !wifiListeners.contains(listener)) {
            wifiListeners.add(listener);
        }
    }

    public void unregisterListener(WifiConnectListener listener) {
        wifiListeners.remove(listener);
    }

    public void addListener(TransferProgressListener listener) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeListener(TransferProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void addConnectListener(ConnectStatusListener listener) {
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeConnectListener(ConnectStatusListener listener) {
        connectListeners.remove(listener);
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** The recorder being linked or linked; null before the first connect. */
    public BleDevice getConnectedDevice() {
        return device;
    }

    /**
     * Looks for a recorder in pairing mode. The scan and the link themselves are the recorder
     * protocol's (DeviceAgent, BleAgentImpl), which is not in the build yet.
     */
    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void connect(BleDevice device) {
        this.device = device;
        connecting = true;
    }

    public void addDeviceSelectListener(DeviceSelectListener listener) {
        if (listener != null && !selectListeners.contains(listener)) {
            selectListeners.add(listener);
        }
    }

    public void removeDeviceSelectListener(DeviceSelectListener listener) {
        selectListeners.remove(listener);
    }

    public void addProgressListener(ProgressListener3 listener) {
        if (listener != null && !linkListeners.contains(listener)) {
            linkListeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener3 listener) {
        linkListeners.remove(listener);
    }

    public void addPairFailureListener(PairFailureListener listener) {
        if (listener != null && !failureListeners.contains(listener)) {
            failureListeners.add(listener);
        }
    }

    public void removePairFailureListener(PairFailureListener listener) {
        failureListeners.remove(listener);
    }

    /**
     * Pushes a firmware file to the linked recorder. The push itself is the recorder protocol's
     * (DeviceAgent.sendCommand, OtaPushHelper), which is not in the build yet: until it is, no
     * recorder is linked and the push fails as an unsent command.
     */
    public void pushOta(String filePath, String currentVersion, String targetVersion, OtaPushListener listener) {
        listener.onError(Constants.OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
    }
}
