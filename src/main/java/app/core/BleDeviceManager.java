package app.core;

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
    private volatile boolean connected;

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
}
