/*
 * Keeps one process-wide agent that owns the current BLE device connection, an optional pending
 * connection and a history of connected devices, and relays events from the device and from the
 * wifi agent to registered listeners. The internal bleListener updates that state on connect,
 * disconnect and connect failure before fanning out. The other device callbacks fan out on the
 * calling thread, while the two connection callbacks and every wifi callback fan out on a newly
 * started thread. When the current device is not ready, fallbackDevice switches to the newest
 * history entry and loadSettings copies that device's values into the static fields. getInstance
 * returns null until createInstance has run.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tinnotech.penblesdk.Constants;
import com.tinnotech.penblesdk.entity.BleDevice;
import com.tinnotech.penblesdk.entity.BluetoothStatus;
import com.tinnotech.penblesdk.entity.WifiStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceAgent {
    /**
     * Set once by createInstance under the class lock and read by getInstance without locking.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static DeviceAgent instance;
    /**
     * Default of 80 until loadSettings sets it to the current device's getRetryCount() times 80; a
     * retry count of 3 gives 240.
     */
    public static int maxBytes = 80;
    /**
     * Overwritten by loadSettings with the current device's getRetryCount value each time the
     * current device changes through the paths shown here.
     */
    @SuppressLint("WrongConstant")
    public static int modeValue = 1;
    /**
     * Set in the constructor and read without a null check by onBtStatusChange, fallbackDevice and
     * loadSettings, so it has to stay non-null.
     */
    public DeviceConnection currentDevice;
    /**
     * Promoted to currentDevice when a CONNECTED status for its id arrives while the current
     * device is not ready, and then cleared to null.
     */
    public DeviceConnection pendingDevice;
    public final Context appContext;
    public final String customerId;                        // checked by AppKeyValidator
    /**
     * Entries are never deduplicated, so the same connection can appear more than once;
     * removeDeviceBySn drops every entry with a matching id.
     */
    public ArrayList<DeviceConnection> deviceHistory = new ArrayList<>();  // connected devices, most recent last
    public static boolean checkEnabled   = true;           // can be turned off via setCheckEnabled()
    /**
     * Both flags are copied from the current device by loadSettings, from isBusy and isOggAudio
     * respectively.
     */
    public static boolean autoReconnect   = false;
    public static boolean keepAlive       = false;
    /**
     * Both lists are created lazily by the add methods; null means nothing is registered, which is
     * why every dispatch checks for null first.
     */
    public List<DeviceListener>         deviceListeners;
    public List<WifiConnectionListener> wifiListeners;
    /**
     * Handed to the device created in the constructor; each callback logs, updates agent state
     * where needed, then forwards the event to a snapshot of deviceListeners.
     */
    public final DeviceListener bleListener = new DeviceListener() {
        @Override
        public void onBleConnectFail(final String sn, final Constants.ConnectBleFailed reason) {
            Logger2.info("TntAgent", "bleConnectFail:" + sn);
            // The failed device is removed from history before fallbackDevice runs, so the
            // fallback can never pick the device that just failed.
            removeDeviceBySn(sn);
            fallbackDevice();

            if (deviceListeners != null) {
                // Agent state is already updated at this point; only the listener calls move to a
                // new thread, so the Bluetooth caller is not held up by listener work.
                ThreadUtils.executeOnNewThread(() -> { notifyBleConnectFail(sn, reason); }, "TntAgent-bleConnectFail");
            }
        }

        private void notifyBleConnectFail(final String sn, final Constants.ConnectBleFailed bleFailed) {
            try {
                if (deviceListeners != null) {
                    // Iterating a copy means a listener added during dispatch cannot cause a
                    // ConcurrentModificationException; because the try wraps the whole loop, an
                    // exception from one listener skips the remaining ones and is only logged.
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onBleConnectFail(sn, bleFailed);
                    }
                    // Clearing empties only the local copy; the registered deviceListeners list is
                    // untouched.
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-bleConnectFail-" + bleFailed);
            }
        }

        @Override
        public void onBtStatusChange(final String sn, final BluetoothStatus btStatus) {
            Logger2.info("TntAgent", "btStatusChange:" + sn + ", " + btStatus);
            Logger2.info("TntAgent", "cur sn:" + currentDevice.getId());

            // Example: current device "A" is not ready and pending device is "B"; CONNECTED for
            // "B" adds B to history, makes B current, clears pending and reloads settings from B.
            // Had A been ready, B would be recorded in history but would stay pending.
            if (btStatus == BluetoothStatus.CONNECTED) {
                if (Objects.equals(currentDevice.getId(), sn)) {
                    deviceHistory.add(currentDevice);
                } else if (pendingDevice != null && Objects.equals(pendingDevice.getId(), sn)) {
                    deviceHistory.add(pendingDevice);
                    if (!currentDevice.isReady()) {
                        currentDevice = pendingDevice;
                        pendingDevice = null;
                        loadSettings();
                    }
                }
            } else if (btStatus == BluetoothStatus.DISCONNECTED) {
                // Removes every history entry for the disconnected id and then falls back; if the
                // current device is still ready nothing changes, otherwise the newest remaining
                // history entry becomes current. Statuses other than CONNECTED and DISCONNECTED
                // only notify listeners.
                removeDeviceBySn(sn);
                fallbackDevice();
            }

            // Listeners hear about every status, and only after the history and current device
            // have been updated above.
            if (deviceListeners != null) {
                ThreadUtils.executeOnNewThread(() -> { notifyBtStatusChange(sn, btStatus); }, "TntAgent-btStatusChange");
            }
        }

        private void notifyBtStatusChange(final String sn, final BluetoothStatus btStatus) {
            try {
                if (deviceListeners != null) {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onBtStatusChange(sn, btStatus);
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-btStatusChange-" + btStatus);
            }
        }

        @Override
        public void onScanFail(final Constants.ScanFailed reason) {
            // Unlike the connection callbacks, this and the callbacks below run listeners on the
            // caller's thread, so a slow listener delays whoever delivered the event.
            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onScanFail(reason);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-scanFail-" + reason);
                }
            }
        }


        // This and each callback after it up to onRssiChange only log and forward; none of them
        // changes currentDevice, pendingDevice or history.
        @Override public void onDeviceStatusRsp(final String sn, final DeviceStatusRsp status) {
            Logger2.info("TntAgent", "deviceStatusRsp:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onDeviceStatusRsp(sn, status);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-deviceStatusRsp-" + status);
                }
            }
        }



        @Override
        public void onHandshakeWaitSure(final String sn, final long timeout) {
            Logger2.info("TntAgent", "handshakeWaitSure:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onHandshakeWaitSure(sn, timeout);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-handshakeWaitSure-" + timeout);
                }
            }
        }

        @Override
        public void onDeviceSwitchWifiMode(final String sn, final WifiModeRsp wifiModeInfo) {
            Logger2.info("TntAgent", "deviceSwitchWifiMode:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onDeviceSwitchWifiMode(sn, wifiModeInfo);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-deviceSwitchWifiMode-" + wifiModeInfo);
                }
            }
        }

        @Override
        public void onScanBleDevice(final BleDevice bleDevice) {
            // Forwards without logging, as onScanFail and onRssiChange do, so each scan result
            // reaches listeners with no log line.
            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onScanBleDevice(bleDevice);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-scanBaleDeviceReceiver-" + bleDevice);
                }
            }
        }

        @Override
        public void onBatteryLevelUpdate(final String sn, final int level) {
            Logger2.info("TntAgent", "batteryLevelUpdate:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onBatteryLevelUpdate(sn, level);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-batteryLevelUpdate-" + level);
                }
            }
        }

        @Override
        public void onSendMoreFailDisconnect(final String sn) {
            Logger2.info("TntAgent", "sendMoreFailDisconnect:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onSendMoreFailDisconnect(sn);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-sendMoreFailDisconnect");
                }
            }
        }

        @Override
        public void onMtuChange(final String sn, final int mtu, final boolean state) {
            Logger2.info("TntAgent", "mtuChange:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onMtuChange(sn, mtu, state);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-mtuChange-" + mtu);
                }
            }
        }

        @Override
        public void onChargingStatusChange(final String sn, final boolean isCharging) {
            Logger2.info("TntAgent", "chargingStatusChange:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onChargingStatusChange(sn, isCharging);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-chargingStatusChange-" + isCharging);
                }
            }
        }

        @Override
        public void onDeviceFotaResult(final String sn, final FotaResult result) {
            Logger2.info("TntAgent", "deviceFotaResult:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onDeviceFotaResult(sn, result);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-deviceFotaResult-" + result);
                }
            }
        }


        @Override
        public void onDeviceOpStorageRsp(final String sn, final StorageInfo storageInfo) {
            Logger2.info("TntAgent", "deviceOpStorageRsp:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onDeviceOpStorageRsp(sn, storageInfo);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-deviceOpStorageRsp-" + storageInfo);
                }
            }
        }


        @Override
        public void onDeviceOpRecordStart(final String sn, final RecordStartRsp recordStartInfo) {
            Logger2.info("TntAgent", "deviceOpRecordStart:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onDeviceOpRecordStart(sn, recordStartInfo);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-deviceOpRecordStart-" + recordStartInfo);
                }
            }
        }


        @Override
        public void onDeviceOpRecordStop(final String sn, final RecordStopRsp recordStopInfo) {
            Logger2.info("TntAgent", "deviceOpRecordStop:" + sn);

            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onDeviceOpRecordStop(sn, recordStopInfo);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-deviceOpRecordStop-" + recordStopInfo);
                }
            }
        }


        // Like the other direct callbacks, a listener exception stops delivery to later listeners
        // for this event and is only logged with the rssi value.
        @Override
        public void onRssiChange(final String sn, final int rssi) {
            if (deviceListeners != null) {
                try {
                    List<DeviceListener> listeners = new ArrayList<>(deviceListeners);
                    for (DeviceListener l : listeners) {
                        l.onRssiChange(sn, rssi);
                    }
                    listeners.clear();
                } catch (Exception e) {
                    Logger2.error("TntAgent", e, "TntAgent-rssiChange-" + rssi);
                }
            }
        }
    };


    /**
     * Registered with wifiAgent in the constructor; every callback hands dispatch to a new thread,
     * and each helper rechecks wifiListeners for null because it runs later than the check that
     * scheduled it.
     */
    public final WifiConnectionListener wifiListener = new WifiConnectionListener() {
        @Override public void onReset() {
            if (wifiListeners != null) {
                // One thread is started per event, so two events fired in quick succession are not
                // guaranteed to reach listeners in the order they arrived.
                ThreadUtils.executeOnNewThread(this::notifyClientDisconnect, "TntAgent-clientDisconnect");
            }
        }
        // Delivers onReset to each listener in a copied list, so registrations made during the
        // loop take effect from the next event.
        private void notifyClientDisconnect() {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onReset();
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-clientDisconnect-");
            }
        }


        @Override public void onWifiListUpdated() {
            if (wifiListeners != null) {
                ThreadUtils.executeOnNewThread(this::notifyWifiConnected, "TntAgent-wifiConnected");
            }
        }
        // Forwards onWifiListUpdated, going by the call inside the loop rather than by this
        // helper's name.
        private void notifyWifiConnected() {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onWifiListUpdated();
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-wifiConnected-");
            }
        }


        @Override public void onConnectStart() {
            if (wifiListeners != null) {
                ThreadUtils.executeOnNewThread(this::notifyWifiDisconnected, "TntAgent-wifiDisconnected");
            }
        }
        // Forwards onConnectStart to the listeners; an exception from any one of them ends the
        // loop and is logged.
        private void notifyWifiDisconnected() {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onConnectStart();
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-wifiDisconnected-");
            }
        }


        @Override public void onConnectSuccess() {
            if (wifiListeners != null) {
                ThreadUtils.executeOnNewThread(this::notifyWifiScanFinish, "TntAgent-wifiScanFinish");
            }
        }
        // Forwards onConnectSuccess, going by the call inside the loop rather than by this
        // helper's name.
        private void notifyWifiScanFinish() {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onConnectSuccess();
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-wifiScanFinish-");
            }
        }

        @Override public void onDisconnected() {
            if (wifiListeners != null) {
                ThreadUtils.executeOnNewThread(this::notifyClientConnected, "TntAgent-clientConnected");
            }
        }
        // Forwards onDisconnected, going by the call inside the loop rather than by this helper's
        // name.
        private void notifyClientConnected() {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onDisconnected();
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-clientConnected-");
            }
        }


        @Override public void onConnectWifiFailed(final Constants.ConnectWifiFailed reason) {
            if (wifiListeners != null) {
                ThreadUtils.executeOnNewThread(() -> { notifyWifiConnectFail(reason); }, "TntAgent-wifiConnectFail");
            }
        }
        private void notifyWifiConnectFail(final Constants.ConnectWifiFailed reason) {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onConnectWifiFailed(reason);
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-wifiConnectFail-" + reason);
            }
        }



        @Override public void onWifiStatusChanged(final WifiStatus from, final WifiStatus to) {
            if (wifiListeners != null) {
                ThreadUtils.executeOnNewThread(() -> { notifyWifiStatusChange(from, to); }, "TntAgent-wifiStatusChange");
            }
        }
        // Both the previous and new status are passed through unchanged; the error log records
        // only the previous one.
        private void notifyWifiStatusChange(final WifiStatus from, final WifiStatus to) {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onWifiStatusChanged(from, to);
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-wifiStatusChange-" + from);
            }
        }


        @Override public void onScanResult(final ClientTips tip) {
            if (wifiListeners != null) {
                ThreadUtils.executeOnNewThread(() -> { notifyClientTips(tip); }, "TntAgent-clientTips");
            }
        }
        private void notifyClientTips(final ClientTips tip) {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onScanResult(tip);
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-clientTips-" + tip);
            }
        }



        @Override public void onDeviceStateChanged(final WifiCloseRsp state) {
            if (wifiListeners != null) {
                ThreadUtils.executeOnNewThread(() -> { notifyBtModeChange(state); }, "TntAgent-deviceSwitchBtMode");
            }
        }
        // Forwards onDeviceStateChanged with the response object as received, without inspecting
        // it.
        private void notifyBtModeChange(final WifiCloseRsp state) {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onDeviceStateChanged(state);
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-deviceSwitchBtMode-" + state);
            }
        }


        @Override public void onProgress(final boolean result, final int percent, final int mode) {
            if (wifiListeners != null) {
                ThreadUtils.executeOnNewThread(() -> { notifyBatteryLevel(result, percent, mode); }, "TntAgent-batteryLevelUpdate");
            }
        }
        // All three progress values are passed through unchanged, and all three appear in the
        // error log if a listener throws.
        private void notifyBatteryLevel(final boolean result, final int percent, final int mode) {
            try {
                if (wifiListeners != null) {
                    List<WifiConnectionListener> listeners = new ArrayList<>(wifiListeners);
                    for (WifiConnectionListener l : listeners) {
                        l.onProgress(result, percent, mode);
                    }
                    listeners.clear();
                }
            } catch (Exception e) {
                Logger2.error("TntAgent", e, "TntAgent-batteryLevelUpdate-" + result + "-" + percent + "-" + mode);
            }
        }
    };

    /**
     * Returns null until createInstance has been called at least once.
     */
    public static DeviceAgent getInstance() {
        return instance;
    }

    /**
     * The first check skips locking once the instance exists; the second, under the lock, keeps
     * two racing callers from both constructing one. Later calls ignore their context and
     * customerId and return the existing instance.
     */
    public static DeviceAgent createInstance(Context context, String customerId) {
        if (instance == null) {
            synchronized (DeviceAgent.class) {
                if (instance == null) {
                    instance = new DeviceAgent(context, customerId);
                }
            }
        }
        return instance;
    }

    public DeviceAgent(Context context, String customerId) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to the passed-in context.
        this.appContext = context.getApplicationContext();
        this.customerId = customerId;

        // The BLE connection must get bleListener before any events flow, or state changes such as
        // fallback would never run.
        currentDevice = new BleAgentImpl(context.getApplicationContext(), customerId);
        currentDevice.setDeviceListener(bleListener);
        wifiAgent = new WifiAgent(context.getApplicationContext(), customerId);
        wifiAgent.setCallback(wifiListener);

        // Validation runs on a background thread, so construction returns before the customer
        // check finishes and a failed check does not stop the agent from working.
        scheduleCustomerCheck();
    }

    /**
     * A listener added twice is stored twice and receives each event twice; ArrayList.add always
     * reports true here.
     */
    public boolean addDeviceListener(DeviceListener listener) {
        if (deviceListeners == null) {
            deviceListeners = new ArrayList<>();
        }
        return deviceListeners.add(listener);
    }

    public boolean addWifiListener(WifiConnectionListener listener) {
        if (wifiListeners == null) {
            wifiListeners = new ArrayList<>();
        }
        return wifiListeners.add(listener);
    }

    /**
     * Copies values from the current device into the static fields; for a retry count of 2 this
     * sets modeValue to 2 and maxBytes to 160. Called whenever currentDevice is switched by the
     * paths shown here.
     */
    @SuppressLint("WrongConstant")
    public final void loadSettings() {
       modeValue = currentDevice.getRetryCount();
       maxBytes = currentDevice.getRetryCount() * 80;

       autoReconnect = currentDevice.isBusy();
       keepAlive     = currentDevice.isOggAudio();
    }

    public final void removeDeviceBySn(String sn) {
        // Walking from the end keeps unvisited indices stable while removing; history [A, B, A]
        // with sn A removes index 2 then index 0, leaving [B]. A null sn matches entries whose id
        // is null, via Objects.equals.
        for (int i = deviceHistory.size() - 1; i >= 0; i--) {
            if (Objects.equals(deviceHistory.get(i).getId(), sn)) {
                deviceHistory.remove(i);
            }
        }
    }

    public DeviceConnection getCurrentDevice(){ return currentDevice; }

    /**
     * Declared as ClientEventListener but assigned a WifiAgent in the constructor.
     */
    public ClientEventListener wifiAgent;
    public ClientEventListener getWifiAgent() {
        return wifiAgent;
    }


    /**
     * Leaves a ready current device in place; otherwise the newest history entry, possibly the
     * current device itself, becomes current. With an empty history the current device and the
     * settings stay as they are.
     */
    public void fallbackDevice() {
        if (currentDevice.isReady()) {
            return;
        }

        if (deviceHistory.size() > 0) {
            currentDevice = deviceHistory.get(deviceHistory.size() - 1);
            loadSettings();
        }
    }

    /**
     * Changing the flag immediately asks the validator to refresh, so the new value applies
     * without waiting for another check.
     */
    public static void setCheckEnabled(boolean v) {
        checkEnabled = v;
        AppKeyValidator.instance().refresh();
    }

    public void scheduleCustomerCheck() {
        ThreadUtils.executeOnNewThread(this::checkCustomer, "tryCheckCustomer");
    }

    /**
     * A failed validation only logs a warning with the customer id; no state in this class
     * changes.
     */
    private void checkCustomer() {
        if (!AppKeyValidator.instance().validate(appContext, customerId)) {
            Logger2.warn("TntAgent", "!!!checkCustomer fail :" + customerId);
        }
    }

}
