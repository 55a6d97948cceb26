/*
 * Runs one Bluetooth LE sync session with a single device: it opens a GATT connection, walks
 * through a chain of work steps and writes request or push packets to fixed characteristics.
 * connectDevice only starts when sessionStatus is FREE. handleNextWorkingFlow then enables
 * indications, reads device, feature and battery characteristics, syncs time and finally waits for
 * the device to disconnect. reconnect counts attempts in syncCount and stops once canReconnect
 * refuses. Connection state changes come in through onConnectStateChanged and are passed to the
 * state listener only for final outcomes. Several inherited command and message hooks are empty
 * here.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class BleSyncSession extends BaseDeviceConnection {
    public int retryCount;
    // GATT callback bound to this session and handed to connectGatt, so connection and
    // characteristic events for this device come back to this object.
    public BleGattCallbackBase stateHandler = new SyncSessionGattCallback(this);

    // After the base setup, the reconnect counter and the OTA packet fields are cleared, so a new
    // session reports a sync count of zero.
    public BleSyncSession(String mac, LsDeviceInfo info, Context appContext) {
        super(mac);
        initSession(mac, info, appContext);
        syncCount = 0;
        otaConfigPackets = null;
        configPacketIndex = null;
    }

    // Messages are ignored by this session.
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    @Override
    public void onBluetoothDeviceBound(BluetoothDevice device, Queue operationQueue, boolean containPairWorking, com.calrovia.ble.a.a_2 status) {
    }

    // Sending, updating and cancelling commands do nothing here; packets are queued through
    // sendRequestPacket and handlePushMessage instead.
    @Override
    public void sendCommand(DeviceCommand command) {
    }

    @Override
    public void updateCommand(DeviceCommand command) {
    }

    @Override
    public void cancelCommand(DeviceCommand command) {
    }

    /**
     * 执行蓝牙连接
     */
    @Override
    public void connectDevice(String macAddress, Queue operationQueue, com.calrovia.ble.a.a_2 status) {
        // A connect request is accepted only while the session is FREE; during a sync or any other
        // status it is logged as a warning and dropped.
        if (com.calrovia.ble.a.a_2.FREE != this.sessionStatus) {
            String message = "failed to send connect device request,status error=" + this.sessionStatus;
            printLog(buildLog(this.deviceInfo.getMacAddress(),
                    message,
                    com.calrovia.ble.a.c.a.a_2.Warning_Message,
                    null, false));
            return;
        }
        // checkBluetoothAddress accepts only the upper-case, colon-separated form such as
        // "00:11:22:AA:BB:CC", so a lower-case address is rejected here too.
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress) || operationQueue == null) {
            String message = "failed to send connect device request with address=" + macAddress;
            printLog(buildLog(this.deviceInfo.getMacAddress(),
                    message,
                    com.calrovia.ble.a.c.a.a_2.Warning_Message,
                    null, false));
            return;
        }
        // The pending packet and waiting flag are reset so that the new connection starts without
        // state left over from an earlier one.
        this.pendingPacket = null;
        this.waitingFlag = false;
        super.connectGatt(macAddress, operationQueue, stateHandler, status);
    }

    // Builds a queue parameter for each enabled characteristic whose parent service is
    // INDICATE_SERVICE. It returns null rather than an empty list when there is no service, no
    // enabled list, no match, or an exception.
    public final List getServiceCharacteristics() {
        if (this.gattService == null
                || this.gattService.getEnableCharacteristics() == null)
            return null;
        try {
            List characteristics = new ArrayList();
            BluetoothGattCharacteristic gattCharacteristic;
            UUID service;
            UUID characteristicUUID;
            Iterator it = this.gattService.getEnableCharacteristics().iterator();
            while (it.hasNext()) {
                gattCharacteristic = (BluetoothGattCharacteristic) it.next();
                service = gattCharacteristic.getService().getUuid();
                if (BleUuids4.INDICATE_SERVICE.equals(service)) {
                    characteristicUUID = gattCharacteristic.getUuid();
                    characteristics.add(CharacteristicQueues.createQueueParameter(characteristicUUID));
                }
            }
            if (characteristics.size() <= 0)
                return null;
            return characteristics;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // only the first write characteristic is checked
    public final boolean isFirstCharacteristicMatch() {
        if (this.gattService == null
                || this.gattService.getWriteCharacteristics() == null)
            return false;
        try {
            Iterator it = this.gattService.getWriteCharacteristics().iterator();
            BluetoothGattCharacteristic gattCharacteristic;
            boolean deviceFound = false;
            if (it.hasNext()) {
                gattCharacteristic = (BluetoothGattCharacteristic) it.next();
                if (CharacteristicUuids.WRITE_CHARACTERISTIC_UUID.equals(gattCharacteristic.getUuid())) {
                    deviceFound = true;
                }
            }
            return deviceFound;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @SuppressLint("InlinedApi")
    public final void sendRequestPacket(byte[] packet, PacketProfile profile, com.calrovia.ble.b.a.c cmd) {
        UUID profileUUID = CharacteristicUuids.SERVICE_UUID;
        UUID characteristicUUID = CharacteristicUuids.WRITE_CHARACTERISTIC_UUID;
        addWriteTask(packet, profileUUID, characteristicUUID, 2, profile, cmd);
        executeNextTask();
    }

    // Only the four push profiles listed here have a characteristic; any other profile gives null.
    public final UUID getProfileUuid(PacketProfile profile) {
        UUID uuid = null;
        if (PacketProfile.BMP_PUSH_MEASUREMENT_DELETE == profile) {
            uuid = BleUuids4.MEASUREMENT_DELETE;
        } else if (PacketProfile.BMP_PUSH_MEASUREMENT_LATEST == profile) {
            uuid = BleUuids4.MEASUREMENT_LATEST;
        } else if (PacketProfile.BMP_PUSH_MEASUREMENT_TIME_INTERVAL == profile) {
            uuid = BleUuids4.MEASUREMENT_TIME_INTERVAL;
        } else if (PacketProfile.BMP_PUSH_CLOSE_CONNECTION == profile) {
            uuid = BleUuids4.CLOSE_CONNECTION;
        }
        return uuid;
    }

    @Override
    public void handlePushMessage(DeviceDataPacket data) {
        // A null packet is logged and nothing is queued.
        if (data == null) {
            String message = "failed to send push message,is null";
            printLog(buildLog(this.deviceAddress,
                    message,
                    com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
            return;
        }
        PacketProfile profile = data.getProfile();
        // The measurement-interval profile is served by reading characteristic 8A01 instead of by
        // a write. The listener is called right after the read is queued, and the method returns.
        if (PacketProfile.BMP_READ_MEASUREMENT_INTERVAL == profile) {
            List temp = new ArrayList();
            temp.add("8A01");
            readCharacteristics(temp);
            getDataListener().onProfileRead(this.deviceAddress, profile);
            return;
        }
        // All other profiles are written to the push service at the characteristic chosen by
        // getProfileUuid.
        UUID serviceUUID = BleUuids4.PUSH_SERVICE;
        UUID characteristicUUID = getProfileUuid(profile);
        byte[] packet = data.getPacketData();
        addWriteTask(packet, serviceUUID, characteristicUUID, 2, profile, com.calrovia.ble.b.a.c.UNKNOWN);
        executeNextTask();
    }

    @Override
    public void close() {
        // The order is release from the manager, close GATT, reset the work flow, and free
        // resources. The final disconnect uses REQUEST, so it closes GATT again without notifying
        // anyone.
        DeviceManager.getInstance().releaseDevice(this.deviceAddress);
        super.closeGatt();
        resetWorkingFlow();
        super.releaseResources();
        disconnect(DisconnectStatus.REQUEST);
    }

    @Override
    public void cancelConnection() {
        // A connection that has already succeeded cannot be cancelled, and the call is only
        // logged.
        if (DeviceConnectState.CONNECTED_SUCCESS == this.connectState) {
            String message = "no permission to cancel device connection,state=" + this.connectState;
            printLog(buildStateLog(this.deviceAddress,
                    message,
                    com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
            return;
        }
        if (!BleManager.getInstance().isBluetoothAvailable()) {
            String message = "unhandle connection request,bluetooth status error..";
            printLog(buildBluetoothLog(this.deviceAddress,
                    message,
                    com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null, false));
            return;
        }
        // After the connect attempt stops and queued tasks are cleared, status FREE lets
        // connectDevice accept a new request. timeoutTask then runs after 5000 ms on the work
        // handler.
        stopConnecting();
        clearPendingTasks();
        this.sessionStatus = com.calrovia.ble.a.a_2.FREE;
        this.workHandler.postDelayed(this.timeoutTask, 5000L);
    }

    @Override
    public void reconnect() {
        if (!BleManager.getInstance().isBluetoothAvailable()) {
            String message = "failed to reconnect device,bluetooth status error..";
            printLog(buildBluetoothLog(this.deviceAddress,
                    message,
                    com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null, false));
            return;
        }
        // When canReconnect refuses, the session closes quietly with REQUEST, resets its flow and
        // reports onReconnectCancelled instead of trying again.
        boolean flag = this.canReconnect(3, 2);
        if (!flag) {
            String message = "resume scan device[" + this.deviceAddress + "] ;lastCacheTime:" + this.getLastCacheTime();
            printLog(buildLog(this.deviceAddress,
                    message,
                    com.calrovia.ble.a.c.a.a_2.Cancel_Reconnect, null, true));
            disconnect(DisconnectStatus.REQUEST);
            resetWorkingFlow();
            this.getStateListener().onReconnectCancelled(this.deviceInfo, this);
            return;
        }
        prepareReconnect();
        // The counter grows by one for each reconnect attempt that gets past the checks above. It
        // is logged and returned by getSyncCount.
        syncCount++;
        String message = "reconnect syncing device=" + this.deviceInfo.getBroadcastID() + " ; count=" + syncCount;
        Logger3.log(this, message, 1);
        BleLogger2.getInstance().record(this.deviceAddress
                , com.calrovia.ble.a.c.a.a_2.Reconnect_Message, true
                , message, null);
        //存放待执行队列
        Queue readWrite = DataSyncQueues.createSyncQueue(this.deviceInfo);
        // The reconnect uses a fresh sync queue built from the device info and marks the session
        // status as SYNCING.
        connectDevice(this.deviceAddress, readWrite, com.calrovia.ble.a.a_2.SYNCING);

    }

    @Override
    public int getSyncCount() {
        return syncCount;
    }

    @Override
    public DeviceConnectState getConnectState() {
        return this.connectState;
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        // No upgrade status is kept, so callers always get null.
        return null;
    }

    @Override
    public void setDataListener(DeviceEventCallback callback) {
        this.dataListener = callback;
    }

    public final void onConnectStateChanged(DeviceConnectState state) {
        // The state is stored before any filtering, so getConnectState always shows the latest
        // value even when the listener is not called.
        updateConnectState(state);
        // A failure or disconnect during a sync is not reported while the current step is
        // CONNECT_DEVICE or SET_INDICATE_FOR_CHARACTERISTICS.
        if ((DeviceConnectState.CONNECTED_FAILED == state
                || DeviceConnectState.DISCONNECTED == state)
                && com.calrovia.ble.a.a_2.SYNCING == this.sessionStatus
                && (operation == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS
                ||
                operation == com.calrovia.ble.b.d.c.CONNECT_DEVICE)) {
            return;
        }
        // Only success, disconnect and failure reach the listener; intermediate states are stored
        // but not forwarded.
        if (DeviceConnectState.CONNECTED_SUCCESS == state
                || DeviceConnectState.DISCONNECTED == state
                || DeviceConnectState.CONNECTED_FAILED == state) {
            if (getStateListener() != null) {
                getStateListener().onConnectStateChanged(this.getDeviceId(), state, this);
            }
        }
    }

    @SuppressLint("NewApi")
    public final void disconnect(DisconnectStatus status) {
        super.closeGatt();
        // With REQUEST the GATT is closed without a notification; any other status, such as CANCEL
        // from an unknown step, also calls notifyDisconnected.
        if (DisconnectStatus.REQUEST != status)
            notifyDisconnected(status);
    }

    //映射工作流程
    public final void handleNextWorkingFlow(com.calrovia.ble.b.d.c operation) {
        // When a read cannot be started, the method calls itself with nextOperation, so steps that
        // fail to start are skipped one after another in the same call.
        if (operation == null) return;
        switch (operation) {
            case SET_INDICATE_FOR_CHARACTERISTICS: {
                // The waiting flag is cleared before indications are enabled. Both the filtered
                // queue parameters, which may be null, and the full enabled list are passed on.
                waitingFlag = false;
                List characteristics = this.getServiceCharacteristics();
                enableIndications(characteristics,
                        gattService.getEnableCharacteristics());
            }
            return;
            case READ_DEVICE_INFO:
                if (!readCharacteristics(DeviceProfiles.DEVICE_INFO_CHARACTERISTICS)) handleNextWorkingFlow(nextOperation());
                break;
            case READ_FEATURE_INFO: {
                List list = new ArrayList();
                // 2A49 is the standard Blood Pressure Feature characteristic.
                list.add("2A49");
                if (!readCharacteristics(list)) handleNextWorkingFlow(nextOperation());
            }
            break;
            case READ_BATTERY_INFO: {
                List list = new ArrayList();
                // 2A19 is the standard Battery Level characteristic.
                list.add("2A19");
                if (!readCharacteristics(list)) handleNextWorkingFlow(nextOperation());
            }
            break;
            case SYNCING_DEVICE_TIME: {
                // The time packet is sent only when the first write characteristic matches;
                // otherwise this step is skipped.
                if (isFirstCharacteristicMatch()) {
                    sendRequestPacket(PacketFactory.buildTimePacket(), PacketProfile.UNKNOWN, com.calrovia.ble.b.a.c.UNKNOWN);
                    return;
                }
                handleNextWorkingFlow(nextOperation());
            }
            return;
            // Nothing more is started here; the session stays connected and only logs that it is
            // waiting for measurement data.
            case WAITING_FOR_DISCONNECT:
                String message = "waiting to receive the measure data ...";
                Logger3.log(this, message, 2);
                break;
            default:
                // Any step not handled above is treated as an error, and the session disconnects
                // with CANCEL, which notifies listeners.
                Logger3.log(this, "Error,failed to handle next working flow..." + getDeviceName(), 3);
                disconnect(DisconnectStatus.CANCEL);
                break;
        }
    }

}
