/*
 * Adapts Bluetooth GATT callbacks to a BleGattCallback manager. Each method records the gatt
 * object or values on the manager, logs through its message helpers, and forwards results to
 * manager hooks. The read, write, descriptor and RSSI callbacks complete the manager's current
 * queued GATT message, so the queue can advance. Connection changes branch into the manager's
 * connected or disconnected handling, and service discovery stores the services before reporting
 * them. The seven Bluetooth callback methods are synchronized on this handler, so they run one at
 * a time; four of them use try/finally so the manager hook is called even when parsing or logging
 * throws.
 */
package app.core;

import static app.core.BleGattCallback.createLogMessage;
import static app.core.BleGattCallback.createMessage;
import static app.core.BleGattCallback.createSimpleMessage;
import static app.core.BleGattCallback.getCurrentGattMessage;
import static app.core.BleGattCallback.getQueues;
import static app.core.BleGattCallback.handleConnected;
import static app.core.BleGattCallback.handleDescriptorWrite;
import static app.core.BleGattCallback.handleDisconnected;
import static app.core.BleGattCallback.prepareServices;
import static app.core.BleGattCallback.sendMessage;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.calrovia.ble.a.c.a.a_2;
import com.calrovia.ble.bean.constant.CharacteristicStatus;

import java.util.UUID;

public class GattCallbackHandler extends GattCallbackAdapter {
    public final BleGattCallback manager;

    public GattCallbackHandler(BleGattCallback manager) {
        this.manager = manager;
    }

    @Override
    public void onStart(String deviceAddress) {
        manager.onError(deviceAddress);
    }

    @Override
    public void onEvent(BluetoothGatt bluetoothGatt, String s) {
        // Stored as createdGatt before onConnected runs; onConnectionStateChange later compares
        // against it to report callbacks from a different gatt object.
        manager.createdGatt = bluetoothGatt;
        manager.onConnected(bluetoothGatt);
    }

    @Override
    public void onFinish(String deviceName) {
        manager.onDeviceNameChanged(deviceName);
    }

    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data=null;
        UUID characterUUID=null;
        UUID serviceUUID=null;
        try{
            data=characteristic.getValue();
            characterUUID=characteristic.getUuid();
            serviceUUID=characteristic.getService().getUuid();
            if(data!=null && data.length!=0)
            {
                // Any non-empty notification clears the manager's awaitingNotify flag.
                manager.awaitingNotify =false;
                String message=ByteUtils3.bytesToHex(data);
                StringBuilder messageBuilder=new StringBuilder();
                messageBuilder.append("onChanged=").append(message).append("; length=").append(data.length).append("; from=").append(CharacteristicQueues.toUuidString(characterUUID));
                Logger3.log(this,messageBuilder.toString(),Log.DEBUG);

                String displayMessage= message;
                // Tag the data with the gatt object when it comes from another connection
                if(this.manager.connectedGatt!=null&&gatt!=null&&!this.manager.connectedGatt.equals(gatt))
                {
                    displayMessage=CharacteristicQueues.gattToString(gatt)+"{"+message+"}";
                }
                // The receive event is logged to BleLogger2 only when manager.onDescriptorWrite
                // accepts the UUID and data; the text may carry the gatt prefix built above.
                if(this.manager.onDescriptorWrite(characterUUID,0,data))
                {
                    BleLogger2.getInstance().log(this.manager.deviceAddress, a_2.Receive_Data,true,displayMessage, CharacteristicQueues.toUuidString(characterUUID));
                }
            }
            else
            {
                // A null or empty value is reported as a gatt message and still reaches the
                // finally block.
                String errMsg="failed to get characteristic data....";
                sendMessage(this.manager,createMessage(this.manager,this.manager.deviceAddress,errMsg, a_2.Gatt_Message,null,true));
            }
        }catch (Exception err)
        {
            err.printStackTrace();
            String errMsg="failed to get characteristic data,has exception >> "+err.toString();
            sendMessage(this.manager,createMessage(this.manager,this.manager.deviceAddress,errMsg, a_2.Gatt_Message,null,true));
        }finally {
            // Runs on every path, so the manager sees the notification even with null data or
            // UUIDs when getValue or getService threw first.
            manager.onCharacteristicChanged(serviceUUID,characterUUID,data);

        }

    }

    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] data=null;
        UUID characterUUID=null;
        UUID serviceUUID=null;
        try{
            // The queued message is completed before the value is read, so the queue is released
            // even if the parsing below throws.
            getQueues(manager).complete(getCurrentGattMessage(manager));

            data=characteristic.getValue();
            characterUUID=characteristic.getUuid();
            serviceUUID=characteristic.getService().getUuid();

            StringBuilder messageBuilder=new StringBuilder();
            messageBuilder.append("onRead=").append(ByteUtils3.bytesToHex(data)).append("; length=").append(data.length)
                    .append("; from=").append(CharacteristicQueues.toUuidString(serviceUUID)).append("[").append(CharacteristicQueues.toUuidString(characterUUID)).append("]; status=").append(status);
            sendMessage(this.manager,createLogMessage(this.manager,this.manager.deviceAddress,messageBuilder.toString(), a_2.Read_Character,null,true));

        }catch (Exception err)
        {
            err.printStackTrace();
            String errMsg="failed to read characteristic,excepetion >> "+err.toString()+" ; data="+ByteUtils3.bytesToHex(data);
            sendMessage(this.manager,createLogMessage(this.manager,this.manager.deviceAddress,errMsg, a_2.Read_Character,null,true));
        }finally {
            // Passes the read result to manager.onCharacteristicWrite on every path; the arguments
            // stay null when reading them failed.
            this.manager.onCharacteristicWrite(serviceUUID,characterUUID,data);
        }
    }

    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] data=null;
        UUID characterUUID=null;
        UUID serviceUUID=null;
        // Stays UNKNOWN unless the current message carries a data packet whose response type can
        // be read.
        com.calrovia.ble.b.a.c dataFrom= com.calrovia.ble.b.a.c.UNKNOWN;
        try{
            if(getCurrentGattMessage(manager)!=null&& getCurrentGattMessage(manager).getDataPacket()!=null)
            {
                dataFrom= getCurrentGattMessage(manager).getDataPacket().getResponseType();
            }
            getQueues(manager).complete(getCurrentGattMessage(manager));

            String message="write success with status >> "+this.manager.getDeviceAddress()+"; data="+ ByteUtils3.bytesToText(data);
            sendMessage(manager,createSimpleMessage(manager,message, Log.DEBUG));

            data=characteristic.getValue();
            characterUUID=characteristic.getUuid();
            serviceUUID=characteristic.getService().getUuid();
        }
        catch (Exception err)
        {
            err.printStackTrace();
            String errMsg="faield to parse write characteristic callback,has exception >> "+err.toString();
            sendMessage(this.manager,createMessage(this.manager,this.manager.deviceAddress,errMsg, a_2.Write_Response,null,true));
        }finally {
            // Reports the write on every path, with the response type captured before the message
            // was completed.
            this.manager.onDataWrite(serviceUUID, characterUUID, data, dataFrom);
        }
    }


    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Callbacks with no device address are ignored entirely and leave connectedGatt unchanged.
        if(gatt==null|| gatt.getDevice()==null|| gatt.getDevice().getAddress()==null) return;
        // Updated on every valid state change, connect or disconnect; onCharacteristicChanged
        // compares incoming gatt objects against it.
        this.manager.connectedGatt=gatt;
        String message= CharacteristicQueues.connectionStateMessage(gatt, status, newState, gatt.getDevice().getAddress());
        sendMessage(this.manager,createLogMessage(this.manager,this.manager.deviceAddress,message, a_2.Connect_State_Change,null,true));
        // Report a callback for a gatt object other than the one created on connect
        if(this.manager.createdGatt!=null&&!this.manager.createdGatt.equals(gatt))
        {
            String simpleMessage="gatt exception,createObj="+ CharacteristicQueues.gattToString(this.manager.createdGatt)+"; thisObj="+ CharacteristicQueues.gattToString(gatt);
            sendMessage(manager,createMessage(manager,manager.deviceAddress,simpleMessage, a_2.Program_Exception,null,true));
        }
        // Only GATT_SUCCESS together with STATE_CONNECTED counts as connected and stamps
        // lastConnectTime; any other status or state, including a failed connect, goes to
        // handleDisconnected.
        if(status== BluetoothGatt.GATT_SUCCESS&&newState== BluetoothGatt.STATE_CONNECTED)
        {
            this.manager.lastConnectTime=System.currentTimeMillis();
            handleConnected(manager,gatt, status, newState);
        }else
        {
            handleDisconnected(manager,gatt, status, newState);
        }

    }

    @Override
    public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The action is read from the current message before it is completed, and is UNKNOWN when
        // no message is queued.
        CharacteristicStatus action= CharacteristicStatus.UNKNOWN;
        if(getCurrentGattMessage(manager)!=null) {
            action = getCurrentGattMessage(manager).getAction();
        }
        getQueues(manager).complete(getCurrentGattMessage(manager));

        try {
            // Reaching the service through the descriptor's characteristic can throw; such errors
            // are logged as program exceptions and the finally block still runs.
            BluetoothGattService gattService=descriptor.getCharacteristic().getService();
            UUID serviceUUID=gattService.getUuid();
            UUID characterUUID=descriptor.getCharacteristic().getUuid();

            String message="characteristic="+ CharacteristicQueues.toUuidString(serviceUUID)+"["+ CharacteristicQueues.toUuidString(characterUUID)+"]; action="+ CharacteristicQueues.actionName(action)+"; status="+status;
            sendMessage(manager,createLogMessage(manager,manager.deviceAddress,message, a_2.Gatt_Message,null,true));


            handleDescriptorWrite(manager,action,serviceUUID,characterUUID);

        }catch (Exception ex)
        {
            String message="on descriptor write has exception >>"+ex.toString();
            sendMessage(manager,createLogMessage(manager,manager.deviceAddress,message, a_2.Program_Exception,null,true));
        }
        finally {
            // takeCurrentMessage(false) decides whether processNext starts the next queued
            // operation; when it returns null, nothing further is started here.
            GattMessage currentMessage = manager.takeCurrentMessage(false);
            if (currentMessage != null && (CharacteristicStatus.READ_CHARACTERISTIC != currentMessage.getAction() || CharacteristicStatus.WRITE_CHARACTERISTIC != currentMessage.getAction())) {
                this.manager.processNext();
            }
        }
    }

    @Override
    public synchronized void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // Completes the current message and then clears the whole queue, so operations still
        // waiting are dropped when an RSSI result arrives.
        getQueues(manager).complete(getCurrentGattMessage(manager));
        getQueues(manager).clear();

        String deviceAddress = manager.deviceAddress;
        // Prefers the address of the gatt device and falls back to the manager's stored address.
        if(null != gatt && null != gatt.getDevice() )
        {
            deviceAddress = gatt.getDevice().getAddress();
        }

        StringBuilder message = new StringBuilder();
        message.append("rssi=").append(rssi).append("; obj=").append(CharacteristicQueues.gattToString(gatt)).append("; from[").append(deviceAddress).append("]");
        sendMessage(manager, createMessage(manager, deviceAddress,message.toString(), a_2.Operating_Msg,null,true));
    }

    @Override
    public synchronized void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        // A null gatt or a non-success status skips storing services and reports null services to
        // the manager.
        if(gatt!=null&&status== BluetoothGatt.GATT_SUCCESS) {
            this.manager.connectedGatt=gatt;
            // Wraps the services gatt holds; prepareServices works on them before isDiscovered is
            // checked.
            manager.gattServices = new DeviceGattService(gatt.getServices());
            prepareServices(manager);
            // Both branches report through manager.onCharacteristicRead; only the discovered
            // branch first logs the service names and schedules the manager's work thread.
            if(!manager.gattServices.isDiscovered())
            {
                manager.onCharacteristicRead(gatt, status, this.manager.gattServices);
            }else {
                StringBuilder message=new StringBuilder("service{").append(CharacteristicQueues.serviceNames(this.manager.gattServices.getServiceUuids())).append("}; status=").append(status);
                BleLogger2.getInstance().log(this.manager.deviceAddress, a_2.Discover_Service,true,message.toString(),null);

                BleScheduler.getInstance().schedule(this.manager.workThread );
                manager.onCharacteristicRead(gatt, status, this.manager.gattServices);
            }
        }else
        {
            manager.onCharacteristicRead(gatt, status,null);
        }


    }
}
