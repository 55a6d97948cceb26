/*
 * Routes BLE device events to three collaborators. A successful connection starts a sync dispatch
 * for the MAC address, and a disconnect notifies the location tracker. Sport-mode status changes
 * start or stop tracking. Every received packet goes to the packet listener; a sports-status
 * packet also stops tracking and then forwards the collected locations under the UNKNOWN profile.
 */
package app.core;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.torsazo.ticwear.wristband.device.settings.persistence.DeviceDataSourceImpl;

public class DataHandleCallback extends BleDataCallback {
    public final PacketListener dataSender;
    public final SyncDispatcher dataStore;
    public final LocationTracker2 listener;

    public DataHandleCallback(PacketListener dataSender, SyncDispatcher dataStore, LocationTracker2 listener) {
        this.dataSender = dataSender;
        this.dataStore = dataStore;
        this.listener = listener;
    }

    @Override
    public void onConnectStateChanged(DeviceConnectState mConnectionState, String macAddress) {
        // The superclass handler runs first, before any dispatch, on every state change.
        super.onConnectStateChanged(mConnectionState, macAddress);
        Logger2.log("DataHandleCallback", "Connect state is %s ,mac address is %s", mConnectionState, macAddress);
        if (DeviceConnectState.CONNECTED_SUCCESS.equals(mConnectionState)) {
            dataStore.dispatch(BleState.getInstance(), DeviceDataSourceImpl.getInstance(), macAddress);
        }else if (DeviceConnectState.DISCONNECTED.equals(mConnectionState)){
            listener.onDisconnect();
        }
    }

    @Override
    public void onSportModeStatusChanged(String macAddress, SportsModeData data) {
        super.onSportModeStatusChanged(macAddress, data);
        Logger2.log("DataHandleCallback", "SportMode status change mac is %s ,SportsModeData is %s", macAddress, data);
        // Only status 0 starts location tracking; any other status value stops it.
        if(data.getStatus() == 0)
            listener.start();
        else
            listener.stop();
    }

    @Override
    public void onPacketReceived(Object data, PacketProfile profile, String macAddress) {
        super.onPacketReceived(data, profile, macAddress);
        dataSender.onPacketReceived(data, profile);
        // Order matters: the raw packet is forwarded first, then tracking is stopped, then the
        // tracker's locations go out as a second packet with UNKNOWN profile.
        if (PacketProfile.SPORTS_STATUS_DATA == profile){
            listener.stop();
            dataSender.onPacketReceived(listener.getLocations(), PacketProfile.UNKNOWN);
        }
    }

}
