package app.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.ConnectedTipActivity;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.tinnotech.penblesdk.Constants;
import com.tinnotech.penblesdk.entity.BluetoothStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one link to the voice recorder: whether it is connected, and the listeners that follow the
 * link, its Wi-Fi hand-over and its transfer progress. It also keeps what the recorder screens share:
 * the ids of the recordings already on the phone and the cloud's upload status of each. The link is
 * made by the recorder protocol (DeviceAgent and its BleAgentImpl), whose connect first asks the pen
 * SDK's licence check; the far end is the recorder stand-in (RecorderDevice). The pairing steps hear
 * the scan and link results on the main thread; replies to requests come on the link's thread, as
 * BLE replies do.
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
    private final CopyOnWriteArrayList<WifiConnectionListener> wifiChannelListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DeviceFileListener> fileListeners = new CopyOnWriteArrayList<>();
    private final ArrayList<String> localFileNames = new ArrayList<>();
    private final HashMap<String, String> fileStatusMap = new HashMap<>();
    private final ArrayList<String> transferredFiles = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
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
        return connected && recorder().isLinked();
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
     * Looks for a recorder in pairing mode; one that is found is picked for pairing (the select
     * listeners hear it).
     */
    public void startScan() {
        scanning = true;
        recorder().answer(() -> {
            BleDevice found = recorder().advertised();
            if (found != null) {
                mainHandler.post(() -> {
                    if (scanning) {
                        for (DeviceSelectListener l : selectListeners) {
                            l.onDeviceSelected(found);
                        }
                    }
                });
            }
        });
    }

    public void stopScan() {
        scanning = false;
    }

    /**
     * Links to the recorder. When the link is made the link listeners hear CONNECTED; when it
     * can't be made the pairing-failure listeners hear it.
     */
    public void connect(BleDevice device) {
        this.device = device;
        connecting = true;
        // The uuid, product key and device secret of the pen SDK's licence are in no file.
        agent().getCurrentDevice().connect(target(device), null, null, null, -1L, -1L);
    }

    /** The recorder as the pen SDK names it: its name, address (device id) and serial number. */
    private static com.tinnotech.penblesdk.entity.BleDevice target(BleDevice device) {
        com.tinnotech.penblesdk.entity.BleDevice target =
            new com.tinnotech.penblesdk.entity.BleDevice(device.getName(), device.getDeviceId());
        target.setDeviceId(device.getDeviceId());
        target.setSerialNumber(device.getSerialNumber());
        return target;
    }

    /** The recorder protocol's hub, made on first use; linkListener hears its link's results. */
    private synchronized DeviceAgent agent() {
        if (DeviceAgent.getInstance() == null) {
            // The pen SDK's app key (its customer id) is in no file.
            DeviceAgent agent = DeviceAgent.createInstance(AppContext.get(), null);
            agent.addDeviceListener(linkListener);
            agent.addWifiListener(hotspotListener);
        }
        return DeviceAgent.getInstance();
    }

    /** A refused or failed connect ends the link attempt; CONNECTED comes once the handshake is done. */
    private final DeviceListener linkListener = new DeviceListener() {
        @Override
        public void onBleConnectFail(String sn, Constants.ConnectBleFailed reason) {
            mainHandler.post(() -> onLinkResult(false));
        }

        @Override
        public void onBtStatusChange(String sn, BluetoothStatus status) {
            if (status == BluetoothStatus.CONNECTED) {
                recorder().answer(() -> {
                    boolean linked = recorder().link(device);
                    mainHandler.post(() -> onLinkResult(linked));
                });
            }
        }

        /** The recorder switched to its hotspot (message 10): the phone joins it for the Wi-Fi transfer. */
        @Override
        public void onDeviceSwitchWifiMode(String sn, WifiModeRsp wifiModeInfo) {
            mainHandler.post(() -> {
                for (ConnectStatusListener l : connectListeners) {
                    l.onConnectStart();
                }
            });
            getWifiTransfer().bindDevice(ClipboardUtil.getToken(), target(device));
        }
    };

    /**
     * A join of the recorder's hotspot that fails, or is refused, ends the Wi-Fi link attempt. The
     * channel's drop, tips and closing go on to the Wi-Fi channel listeners.
     */
    private final WifiConnectionListener hotspotListener = new WifiConnectionListener() {
        @Override
        public void onConnectWifiFailed(Constants.ConnectWifiFailed reason) {
            mainHandler.post(() -> {
                for (ConnectStatusListener l : connectListeners) {
                    l.onConnectFailed();
                }
            });
        }

        /** The agent's call when the phone lost the recorder's hotspot (WifiAgent.onDisconnected). */
        @Override
        public void onConnectStart() {
            for (WifiConnectionListener l : wifiChannelListeners) {
                l.onDisconnected();
            }
        }

        @Override
        public void onScanResult(ClientTips tip) {
            for (WifiConnectionListener l : wifiChannelListeners) {
                l.onScanResult(tip);
            }
        }

        @Override
        public void onDeviceStateChanged(WifiCloseRsp state) {
            for (WifiConnectionListener l : wifiChannelListeners) {
                l.onDeviceStateChanged(state);
            }
        }
    };

    private void onLinkResult(boolean linked) {
        connecting = false;
        connected = linked;
        if (linked) {
            DeviceListHolder.getInstance().add(device);
            for (ProgressListener3 l : linkListeners) {
                l.onModeChanged(BluetoothStatus.CONNECTED.getStatus());
            }
            for (ConnectStatusListener l : connectListeners) {
                l.onConnectSucceeded();
            }
            for (TransferProgressListener l : progressListeners) {
                l.onStateChanged(BluetoothStatus.CONNECTED.getStatus());
            }
            // The connected tip: the recorder's name, battery and recording time for a few seconds.
            AppContext.get().startActivity(new Intent(AppContext.get(), ConnectedTipActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            for (PairFailureListener l : failureListeners) {
                l.onPairFailed();
            }
            for (ConnectStatusListener l : connectListeners) {
                l.onConnectFailed();
            }
        }
    }

    /** Links again to the last recorder (after it restarted with new firmware). */
    public void reconnect() {
        if (device != null) {
            connect(device);
        }
    }

    private static RecorderDevice recorder() {
        return RecorderDevice.get();
    }

    /** The ids of the recordings already on the phone (FileNameFormatter.toFileId). */
    public ArrayList<String> getLocalFileNames() {
        return localFileNames;
    }

    /** Records a pulled recording's id as on the phone, once: the screens that pull share the list. */
    public void addLocalFileName(String fileId) {
        if (!localFileNames.contains(fileId)) {
            localFileNames.add(fileId);
        }
    }

    /** The names of the files pulled from the recorder over its Wi-Fi channel. */
    public ArrayList<String> getTransferredFiles() {
        return transferredFiles;
    }

    /** The recorder protocol's Wi-Fi channel: pulls recordings over the recorder's hotspot. */
    public ClientEventListener getWifiTransfer() {
        return agent().getWifiAgent();
    }

    /** The cloud's upload status ("none", "finish", ...) of each recording by file id. */
    public HashMap<String, String> getFileStatusMap() {
        return fileStatusMap;
    }

    /** The folder of the recordings pulled from the recorder. */
    public String getRecordDir() {
        File dir = new File(AppContext.get().getFilesDir(), "triton");
        dir.mkdirs();
        return dir.getPath();
    }

    /** The link to the recorder: pulls recordings, asks for storage, disconnects. */
    public RecorderDevice getBleClient() {
        return recorder();
    }

    /** The names of the recordings' files on the phone. */
    public ArrayList<String> savedFileNames() {
        ArrayList<String> names = new ArrayList<>();
        String[] files = new File(getRecordDir()).list();
        if (files != null) {
            java.util.Collections.addAll(names, files);
        }
        return names;
    }

    /** Asks the recorder to forget this phone; the reply says whether it did. */
    public void depair(StatusCallback statusCallback, DataCallback<DepairResponse> callback) {
        recorder().depair(statusCallback, response -> {
            connected = false;
            recorder().disconnect();
            if (callback != null) {
                callback.onData(response);
            }
        });
    }

    /** Deletes a recording on the recorder; the file listeners hear whether it went. */
    public void deleteFile(com.tinnotech.penblesdk.entity.BleFile file) {
        recorder().answer(() -> {
            boolean deleted = recorder().delete(file.getTime());
            for (DeviceFileListener l : fileListeners) {
                l.onFileChanged(file, deleted);
            }
        });
    }

    /** Listeners of the recorder's Wi-Fi channel (its hotspot link): a drop, a tip, the channel closing. */
    public void addWifiListener(WifiConnectionListener listener) {
        if (listener != null && !wifiChannelListeners.contains(listener)) {
            wifiChannelListeners.add(listener);
        }
    }

    public void removeWifiListener(WifiConnectionListener listener) {
        wifiChannelListeners.remove(listener);
    }

    public void addTransferListener(TransferProgressListener listener) {
        addListener(listener);
    }

    public void removeTransferListener(TransferProgressListener listener) {
        removeListener(listener);
    }

    public void addDeviceFileListener(DeviceFileListener listener) {
        if (listener != null && !fileListeners.contains(listener)) {
            fileListeners.add(listener);
        }
    }

    public void removeDeviceFileListener(DeviceFileListener listener) {
        fileListeners.remove(listener);
    }

    /** Asks the recorder for its recordings; the file listeners hear the list. */
    public void requestFileList() {
        recorder().answer(() -> {
            if (!recorder().isLinked()) {
                return;
            }
            ArrayList<com.tinnotech.penblesdk.entity.BleFile> files = recorder().files();
            for (DeviceFileListener l : fileListeners) {
                l.onFilesListed(files);
            }
        });
    }

    /** Asks the recorder for its battery; the transfer listeners hear it, the link listeners as state. */
    public void requestDeviceStatus() {
        recorder().answer(() -> {
            if (!recorder().isLinked()) {
                return;
            }
            int battery = recorder().battery();
            for (TransferProgressListener l : progressListeners) {
                l.onBatteryChanged(battery);
            }
            for (ProgressListener3 l : linkListeners) {
                l.onStateChanged(battery);
            }
        });
    }

    /** Asks the recorder for its storage; the transfer listeners hear free and total bytes. */
    public void requestDeviceStorage() {
        recorder().answer(() -> {
            if (!recorder().isLinked()) {
                return;
            }
            long free = recorder().freeBytes();
            long total = recorder().totalBytes();
            for (TransferProgressListener l : progressListeners) {
                l.onRangeUpdate(free, total, 0L);
            }
            for (ProgressListener3 l : linkListeners) {
                l.onRangeUpdate(free, total, 0L);
            }
        });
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

    /** Pushes a firmware file to the linked recorder, over the protocol's link (OtaPushHelper). */
    public void pushOta(String filePath, String currentVersion, String targetVersion, OtaPushListener listener) {
        agent().getCurrentDevice().sendCommand(filePath, currentVersion, targetVersion, listener);
    }
}
