/*
 * Turns BLE GATT events for one device into state changes and dispatches on the DeviceUpgrader
 * passed in, reading and writing its fields only through DeviceUpgrader's static accessors.
 * Service discovery picks the protocol, which decides whether the work state is dispatched at once
 * or a characteristic is registered first. Characteristic results, command notifications and write
 * results then move the upgrader's current state on. Disconnects either end the transfer or start
 * a reconnect check. Data-service traffic goes to the upgrader's packet flow and session, and
 * command-service traffic goes to its state logic.
 */
package app.core;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DfuDeviceCallback
        extends BleGattCallbackBase {
    public final DeviceUpgrader controller;

    public DfuDeviceCallback(DeviceUpgrader controller) {
        this.controller = controller;
    }

    @Override
    public void onConnectStateChanged(String address, DeviceConnectState connectState) {
        // Every change is dispatched first; only DISCONNECTED then gets the extra handling below.
        DeviceUpgrader.dispatchConnectState(this.controller, connectState);
        if (DeviceConnectState.DISCONNECTED == connectState) {
            // If the upgrader reports it is ready to send, the disconnect is treated as requested
            // and the file sender is released. Otherwise, while a work thread still exists, the
            // upgrader checks whether to reconnect; with neither, nothing more happens.
            if (DeviceUpgrader.isReadyToSend(this.controller)) {
                DeviceUpgrader.dispatchDisconnect(this.controller, DisconnectStatus.REQUEST);
                this.controller.releaseFileSender();
            } else if (DeviceUpgrader.getWorkThread(this.controller) != null) {
                DeviceUpgrader.triggerReconnectCheck(this.controller);
            }
        }
    }

    @Override
    public void onDeviceNameChanged(String deviceName) {
    }

    @Override
    public void onServicesDiscovered(DeviceGattService service) {
        String describeCharacteristics = CharacteristicQueues.describe(service.getServiceUuids());
        // The protocol is looked up from the discovered service UUIDs and stored before any branch
        // reads it back; describeCharacteristics feeds only the log text.
        DeviceUpgrader.setProtocolType(this.controller, ProtocolRegistry.getInstance().findProtocol(service.getServiceUuids()));
        // An unrecognised protocol logs a warning and cancels the connection, so CONNECTED_SUCCESS
        // is not dispatched in that case.
        if (DeviceUpgrader.getProtocolType(this.controller) == ProtocolType.UNKNOWN) {
            String description = "faield to parse device's proto from " + describeCharacteristics;
            DeviceUpgrader.publishLog(this.controller, DeviceUpgrader.buildLog(this.controller, DeviceUpgrader.getDeviceKey(this.controller), description, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
            DeviceUpgrader.dispatchDisconnect(this.controller, DisconnectStatus.CANCEL);
            return;
        } else {
            String description = "device's protocol=" + DeviceUpgrader.getProtocolType(this.controller) + "; services " + describeCharacteristics;
            DeviceUpgrader.publishLog(this.controller, DeviceUpgrader.buildLog(this.controller, DeviceUpgrader.getDeviceKey(this.controller), description, com.calrovia.ble.a.c.a.a_2.Data_Parse, null, true));
            DeviceUpgrader.dispatchConnectState(this.controller, DeviceConnectState.CONNECTED_SUCCESS);
            // UPGRADE clears the measure flag and dispatches the work state straight away. Any
            // other protocol sets the flag and registers a list holding only FEC8, so work
            // continues when ENABLE_DONE reaches onCharacteristicStatus.
            if (ProtocolType.UPGRADE == DeviceUpgrader.getProtocolType(this.controller)) {
                DeviceUpgrader.setMeasureStarted(this.controller, false);
                DeviceUpgrader.dispatchWorkState(this.controller, DeviceUpgrader.getWorkState(this.controller));
            } else {
                DeviceUpgrader.setMeasureStarted(this.controller, true);
                List<String> characteristics = new ArrayList<>();
                characteristics.add("FEC8");
                DeviceUpgrader.registerCharacteristics(this.controller, characteristics, service.getEnableCharacteristics());
            }
        }
    }

    @Override
    public void onCharacteristicStatus(CharacteristicStatus characterResult, boolean isSuccess, UUID serviceUUID, UUID charUUID) {
        // DISABLE_DONE counts only while the measure flag is set; clearing the flag and
        // dispatching the work state moves the flow on.
        if (CharacteristicStatus.DISABLE_DONE == characterResult && DeviceUpgrader.isMeasureStarted(this.controller)) {
            DeviceUpgrader.setMeasureStarted(this.controller, false);
            DeviceUpgrader.dispatchWorkState(this.controller, DeviceUpgrader.getWorkState(this.controller));
        } else if (CharacteristicStatus.ENABLE_DONE == characterResult) {
            // ENABLE_DONE records that indications are on, and outside UPGRADE the login flag must
            // also be set. In both branches, a state still at SET_INDICATE_FOR_CHARACTERISTICS
            // advances to the work state. A dispatch follows only when the current state is then
            // the step that waits here: WRITE_UPGRADE_MODE_TO_DEVICE or WRITE_START_DFU_COMMAND.
            DeviceUpgrader.setIndicateEnabled(this.controller, true);
            if (DeviceUpgrader.getProtocolType(this.controller) != ProtocolType.UPGRADE) {
                if (DeviceUpgrader.isIndicateEnabled(this.controller) && DeviceUpgrader.isLoginReceived(this.controller)) {
                    if (com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS == DeviceUpgrader.getCurrentState(this.controller)) {
                        DeviceUpgrader.setCurrentState(this.controller, DeviceUpgrader.getWorkState(this.controller));
                    }
                    if (com.calrovia.ble.b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE == DeviceUpgrader.getCurrentState(this.controller)) {
                        DeviceUpgrader.dispatchWorkState(this.controller, DeviceUpgrader.getCurrentState(this.controller));
                    }
                }
            } else {
                if (DeviceUpgrader.isIndicateEnabled(this.controller)) {
                    if (com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS == DeviceUpgrader.getCurrentState(this.controller)) {
                        DeviceUpgrader.setCurrentState(this.controller, DeviceUpgrader.getWorkState(this.controller));
                    }
                    if (com.calrovia.ble.b.d.c.WRITE_START_DFU_COMMAND == DeviceUpgrader.getCurrentState(this.controller)) {
                        DeviceUpgrader.dispatchWorkState(this.controller, DeviceUpgrader.getCurrentState(this.controller));
                    }
                }
            }
        }
    }

    @Override
    public void onReadResult(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
    }

    @Override
    public void onDataReceived(UUID serviceUUID, UUID charUUID, byte[] data) {
        // Notifications with a null service or characteristic UUID are dropped.
        if (!(serviceUUID == null || charUUID == null)) {
            if (serviceUUID.equals(BleConstants.DATA_UUID)) {
                // Data-service bytes go unchanged to the upgrader's packet flow, together with
                // their characteristic UUID.
                BlePacketFlow packetFlow = DeviceUpgrader.getFlow(this.controller);
                packetFlow.receive(charUUID, data);
            } else if (serviceUUID.equals(BleConstants.COMMAND_UUID)) {
                Logger3.log(this, "Receive Dfu command Data:" + ByteUtils3.toHexString(data), 1);
                // Command replies branch on the first byte and, for 16, on the second. 16/1 and
                // 16/4 dispatch the work state, while 16/3 sets the waiting flag and dispatches
                // only in WRITE_VALIDATE_FIRMWARE_COMMAND; other values are just logged.
                if (data[0] == 16) {
                    if (data[1] == 1) {
                        DeviceUpgrader.dispatchWorkState(this.controller, DeviceUpgrader.getWorkState(this.controller));
                    } else if (data[1] == 3) {
                        DeviceUpgrader.setWaitingForInit(this.controller, true);
                        if (com.calrovia.ble.b.d.c.WRITE_VALIDATE_FIRMWARE_COMMAND == DeviceUpgrader.getCurrentState(this.controller)) {
                            DeviceUpgrader.dispatchWorkState(this.controller, DeviceUpgrader.getCurrentState(this.controller));
                        }
                    } else if (data[1] == 4) {
                        DeviceUpgrader.dispatchWorkState(this.controller, DeviceUpgrader.getWorkState(this.controller));
                    }
                } else if (data[0] == 17) {
                    // First byte 17 sets the frame-ack flag and resets the frame index to 0. File
                    // sending resumes only in WRITE_FILE_DATA_TO_DEVICE with a non-empty frame
                    // list.
                    DeviceUpgrader.setFrameAckPending(this.controller, true);
                    DeviceUpgrader.setFrameIndex(this.controller, 0);
                    if (com.calrovia.ble.b.d.c.WRITE_FILE_DATA_TO_DEVICE == DeviceUpgrader.getCurrentState(this.controller) && DeviceUpgrader.getFrames(this.controller).size() > 0) {
                        DeviceUpgrader.dispatchWorkState(this.controller, DeviceUpgrader.getCurrentState(this.controller));
                    }
                }
            }
        }
    }

    @Override
    public void onWriteResult(UUID serviceUUID, UUID charUUID, byte[] data, com.calrovia.ble.b.a.c operation) {
        // Results with a null UUID are ignored. A data write refreshes the queue only when
        // createSession(controller, false) returns non-null, and a command write goes to
        // onWriteComplete with its bytes and characteristic.
        if (!(serviceUUID == null || charUUID == null)) {
            if (serviceUUID.equals(BleConstants.DATA_UUID)) {
                if (DeviceUpgrader.createSession(this.controller, false) != null) {
                    DeviceUpgrader.refreshQueue(this.controller);
                }
            } else if (serviceUUID.equals(BleConstants.COMMAND_UUID)) {
                DeviceUpgrader.onWriteComplete(this.controller, data, charUUID);
            }
        }
    }
}
