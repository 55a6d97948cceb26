/*
 * Takes the GATT callbacks of a firmware upgrade and drives the DelayedUpgrader it was built with;
 * the step, enable flags, protocol type, packet queue and connection status it works on all sit in
 * that upgrader. Service discovery checks that the device is supported and runs the first step.
 * Enable, write and notification events then advance the step or re-run the current one once the
 * response it waits for arrives. A disconnect releases the upgrader after a requested stop, or
 * else asks it to reconnect.
 */
package app.core;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.UUID;

public class UpgradeCallback extends BleGattCallbackBase {
    /**
     * Every callback reads and changes state through static DelayedUpgrader methods that take this
     * upgrader.
     */
    public final DelayedUpgrader upgrader;

    @Override
    public void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }

    public UpgradeCallback(DelayedUpgrader delayedUpgrader) {
        this.upgrader = delayedUpgrader;
    }

    @Override
    public void onCharacteristicStatusChanged(CharacteristicStatus characteristicStatus, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        // A finished disable moves straight on by running the next step.
        if (CharacteristicStatus.DISABLE_DONE == characteristicStatus) {
            DelayedUpgrader delayedUpgrader = this.upgrader;
            DelayedUpgrader.runStep(delayedUpgrader, DelayedUpgrader.getNextStep(delayedUpgrader));
        } else if (CharacteristicStatus.ENABLE_DONE == characteristicStatus) {
            // The flag is set before any step logic, so the checks below already see it.
            DelayedUpgrader.setCharacteristicEnabled(this.upgrader, true);
            // UPGRADE needs only the main characteristic enabled; other protocols also need the
            // secondary flag, and an enable that arrives before it is set changes only the flag.
            if (DelayedUpgrader.getProtocolType(this.upgrader) == ProtocolType.UPGRADE) {
                if (DelayedUpgrader.isCharacteristicEnabled(this.upgrader)) {
                    // Advancing and running are separate: from SET_INDICATE_FOR_CHARACTERISTICS
                    // the step moves on, and the next check runs it only if it is now
                    // WRITE_START_DFU_COMMAND; an enable during any other step runs nothing.
                    if (DelayedUpgrader.getCurrentStep(this.upgrader) == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
                        DelayedUpgrader delayedUpgrader2 = this.upgrader;
                        DelayedUpgrader.setCurrentStep(delayedUpgrader2, DelayedUpgrader.getNextStep(delayedUpgrader2));
                    }
                    if (DelayedUpgrader.getCurrentStep(this.upgrader) == com.calrovia.ble.b.d.c.WRITE_START_DFU_COMMAND) {
                        DelayedUpgrader delayedUpgrader3 = this.upgrader;
                        DelayedUpgrader.runStep(delayedUpgrader3, DelayedUpgrader.getCurrentStep(delayedUpgrader3));
                    }
                }
            } else if (DelayedUpgrader.isCharacteristicEnabled(this.upgrader) && DelayedUpgrader.isSecondaryCharacteristicEnabled(this.upgrader)) {
                if (DelayedUpgrader.getCurrentStep(this.upgrader) == com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS) {
                    DelayedUpgrader delayedUpgrader4 = this.upgrader;
                    DelayedUpgrader.setCurrentStep(delayedUpgrader4, DelayedUpgrader.getNextStep(delayedUpgrader4));
                }
                // Same advance-then-check pattern, but here the step expected after indication is
                // WRITE_UPGRADE_MODE_TO_DEVICE.
                if (DelayedUpgrader.getCurrentStep(this.upgrader) == com.calrovia.ble.b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE) {
                    DelayedUpgrader delayedUpgrader5 = this.upgrader;
                    DelayedUpgrader.runStep(delayedUpgrader5, DelayedUpgrader.getCurrentStep(delayedUpgrader5));
                }
            }
        }
    }

    @Override
    public void onDeviceMessage(String message) {
    }

    @Override
    public void onConnectionStateChange(String address, DeviceConnectState deviceConnectState) {
        // Every state change is recorded before the disconnect handling.
        DelayedUpgrader.setConnectState(this.upgrader, deviceConnectState);
        if (DeviceConnectState.DISCONNECTED == deviceConnectState) {
            // After a requested stop a disconnect is final: it is marked REQUEST and the upgrader
            // is released; otherwise it reconnects only when a reconnect handler exists and does
            // nothing when none does.
            if (DelayedUpgrader.isStopRequested(this.upgrader)) {
                DelayedUpgrader.setDisconnectStatus(this.upgrader, DisconnectStatus.REQUEST);
                this.upgrader.release();
            } else if (DelayedUpgrader.getReconnectHandler(this.upgrader) != null) {
                DelayedUpgrader.reconnect(this.upgrader);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        if (serviceUuid != null && characteristicUuid != null) {
            if (serviceUuid.equals(BleConstants.DATA_SERVICE)) {
                DelayedUpgrader.getDataHandler(this.upgrader).onDataReceived(characteristicUuid, data);
            } else if (serviceUuid.equals(BleConstants.DFU_SERVICE)) {
                Logger3.log(this, "Receive Dfu command Data:" + ByteUtils3.toHexString(data), 1);
                // The first byte is read as the opcode; for opcode 16 the second byte is the
                // result code.
                byte opcode = data[0];
                // 16: response to a DFU command, 17: packet receipt notification
                if (opcode == 16) {
                    byte result = data[1];
                    // Result 1 marks start done and re-runs the same step, not the next, if the
                    // current step is WRITE_INIT_DFU_COMMAND; in any other step only the flag
                    // changes.
                    if (result == 1) {
                        DelayedUpgrader.setStartDfuDone(this.upgrader, true);
                        if (DelayedUpgrader.getCurrentStep(this.upgrader) == com.calrovia.ble.b.d.c.WRITE_INIT_DFU_COMMAND) {
                            com.calrovia.ble.b.d.c step = DelayedUpgrader.getCurrentStep(this.upgrader);
                            DelayedUpgrader.runStep(this.upgrader, step);
                            return;
                        }
                        return;
                    } else if (result == 3) {
                        // Result 3 does the same for validation, re-running
                        // WRITE_VALIDATE_FIRMWARE_COMMAND when that is the current step.
                        DelayedUpgrader.setValidateDone(this.upgrader, true);
                        if (DelayedUpgrader.getCurrentStep(this.upgrader) == com.calrovia.ble.b.d.c.WRITE_VALIDATE_FIRMWARE_COMMAND) {
                            com.calrovia.ble.b.d.c step = DelayedUpgrader.getCurrentStep(this.upgrader);
                            DelayedUpgrader.runStep(this.upgrader, step);
                            return;
                        }
                        return;
                    } else if (result == 4) {
                        DelayedUpgrader delayedUpgrader = this.upgrader;
                        // Result 4 runs the next step whatever the current step is; any other
                        // result is ignored.
                        DelayedUpgrader.runStep(delayedUpgrader, DelayedUpgrader.getNextStep(delayedUpgrader));
                        return;
                    } else {
                        return;
                    }
                } else if (opcode == 17) {
                    // A receipt resets the packet count to 0 and, during WRITE_FILE_DATA_TO_DEVICE
                    // with packets still queued, re-runs that step to send more.
                    DelayedUpgrader.setPacketReceived(this.upgrader, true);
                    DelayedUpgrader.setPacketCount(this.upgrader, 0);
                    if (DelayedUpgrader.getCurrentStep(this.upgrader) == com.calrovia.ble.b.d.c.WRITE_FILE_DATA_TO_DEVICE && DelayedUpgrader.getPacketQueue(this.upgrader).size() > 0) {
                        com.calrovia.ble.b.d.c step = DelayedUpgrader.getCurrentStep(this.upgrader);
                        DelayedUpgrader.runStep(this.upgrader, step);
                    }
                }
            }
        }
    }

    @Override
    public void onCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, com.calrovia.ble.b.a.c status) {
        // Write completions are routed by service; the status argument is not consulted.
        if (serviceUuid != null && characteristicUuid != null) {
            if (serviceUuid.equals(BleConstants.DATA_SERVICE)) {
                // Another data packet is sent only when nextPacket returns one, so a null result
                // ends the chain of writes.
                if (DelayedUpgrader.nextPacket(this.upgrader, false) != null) {
                    DelayedUpgrader.sendNextPacket(this.upgrader);
                }
            } else if (serviceUuid.equals(BleConstants.DFU_SERVICE)) {
                // DFU command writes are handed on with their bytes and characteristic for the
                // upgrader to act on.
                DelayedUpgrader.onDfuCommandWritten(this.upgrader, data, characteristicUuid);
            }
        }
    }

    @Override
    public void onServicesDiscovered(DeviceGattService deviceGattService) {
        // Discovery is marked finished before the support check, so the flag clears on both
        // outcomes.
        DelayedUpgrader.setServiceDiscovering(this.upgrader, false);
        String services = CharacteristicQueues.formatServices(deviceGattService.getServiceUuids());
        // An unsupported service set logs a warning with the MAC address and marks the disconnect
        // as CANCEL, and no step is run.
        if (!ProtocolRegistry.getInstance().isSupported(deviceGattService.getServiceUuids())) {
            String message = "failed to upgrade device,unsupported service=" + services;
            DelayedUpgrader delayedUpgrader = this.upgrader;
            DelayedUpgrader.logMessage(this.upgrader, DelayedUpgrader.createLogMessage(delayedUpgrader, DelayedUpgrader.getMacAddress(delayedUpgrader), message, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
            DelayedUpgrader.setDisconnectStatus(this.upgrader, DisconnectStatus.CANCEL);
            return;
        }
        // Protocol and connected state are set before the first step runs, so that step and later
        // enable handling see UPGRADE.
        DelayedUpgrader.setProtocolType(this.upgrader, ProtocolType.UPGRADE);
        DelayedUpgrader.setConnectState(this.upgrader, DeviceConnectState.CONNECTED_SUCCESS);
        DelayedUpgrader delayedUpgrader2 = this.upgrader;
        DelayedUpgrader.runStep(delayedUpgrader2, DelayedUpgrader.getNextStep(delayedUpgrader2));
    }
}
