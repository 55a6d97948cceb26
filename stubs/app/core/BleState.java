/*
 * STAND-IN for the band's BLE link (the band maker's SDK: its scanner, connection and command
 * writer), which cannot be had here. It keeps the link state and every command written to the
 * band, in order, as the band would receive them, and answers each write as accepted while the
 * band is connected. The band's own reports come in through report(data, profile), a workout's
 * packet through reportWorkout(packet, kind).
 * As the SDK does, it reports a connect or disconnect later on the main thread, not within the
 * call. A search finds a band only when the system property "torsazo.band.device" names one
 * ("<address>" or "<address>:<name>"); by default none is in reach. The band found reports the model
 * number and firmware version the setting "torsazo.band.firmware" names ("<model>:<version>"), by
 * default empty ones.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class BleState {
    private static final BleState INSTANCE = new BleState();

    private final List<String> written = new ArrayList<>();
    private LsDeviceInfo device;
    private DeviceConnectState state = DeviceConnectState.DISCONNECTED;
    private DeviceDataListener listener;

    public static BleState getInstance() {
        return INSTANCE;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** The band in reach with this address (colons optional), or null. */
    public LsDeviceInfo search(String macAddress) {
        String property = System.getProperty("torsazo.band.device");
        if (property == null || property.isEmpty() || macAddress == null) {
            return null;
        }
        int colon = property.indexOf(':', 17);
        String address = colon < 0 ? property : property.substring(0, colon);
        if (!address.replace(":", "").equalsIgnoreCase(macAddress.replace(":", ""))) {
            return null;
        }
        LsDeviceInfo found = new LsDeviceInfo();
        found.setMacAddress(address);
        // As the SDK names a band in its packets: its address without colons.
        found.setBroadcastID(address.replace(":", "").toUpperCase());
        found.setDeviceName(colon < 0 ? null : property.substring(colon + 1));
        String[] firmware = System.getProperty("torsazo.band.firmware", ":").split(":", 2);
        found.setModelNumber(firmware[0]);
        found.setFirmwareVersion(firmware[1]);
        return found;
    }

    public void prepare(Object filter) {
    }

    public void setDataListener(DeviceDataListener listener) {
        this.listener = listener;
    }

    public synchronized void connect(LsDeviceInfo deviceInfo) {
        LsDeviceInfo found = deviceInfo == null ? null : search(deviceInfo.getMacAddress());
        if (found == null) {
            changeState(DeviceConnectState.CONNECTED_FAILED, deviceInfo == null ? "" : deviceInfo.getMacAddress());
            return;
        }
        device = found;
        changeState(DeviceConnectState.CONNECTED_SUCCESS, found.getMacAddress());
        AppContext.getMainHandler().post(() -> {
            if (listener != null) {
                listener.onDeviceInfoUpdated(found);
            }
        });
    }

    public synchronized void disconnect() {
        if (device == null) {
            return;
        }
        String address = device.getMacAddress();
        device = null;
        changeState(DeviceConnectState.DISCONNECTED, address);
    }

    public synchronized DeviceConnectState getConnectState(String macAddress) {
        if (device != null && macAddress != null
                && device.getMacAddress().replace(":", "").equalsIgnoreCase(macAddress.replace(":", ""))) {
            return state;
        }
        return DeviceConnectState.DISCONNECTED;
    }

    private void changeState(DeviceConnectState newState, String address) {
        state = newState;
        AppContext.getMainHandler().post(() -> {
            if (listener != null) {
                listener.onConnectStateChanged(newState, address);
            }
        });
    }

    /** A report from the band, handed to the listener as the SDK would. */
    public void report(Object data, PacketProfile profile) {
        if (listener != null && device != null) {
            listener.onPacketReceived(data, profile, device.getMacAddress());
        }
    }

    /**
     * A workout the band reports at its end: its packet as the band sends it (hex text) and its kind
     * of sport. As the SDK does, the app's parser (SportDataParser) reads the packet, and the
     * listener gets the record as a sports status report. Runs only: the packet layouts of the other
     * kinds are not known here.
     */
    public void reportWorkout(String packet, PedometerSportsType sportsType) {
        if (device != null) {
            report(SportDataParser.decodeObject(RunningStatus.class, new ReceivedPacket(device, packet, sportsType)),
                    PacketProfile.SPORTS_STATUS_DATA);
        }
    }

    /** The commands written to the band so far, oldest first. */
    public synchronized List<String> written() {
        return new ArrayList<>(written);
    }

    /** Writes one command; it is accepted only by the connected band with this address. */
    public synchronized void write(String macAddress, String command, Object value, SettingCallback callback) {
        if (!DeviceConnectState.CONNECTED_SUCCESS.equals(getConnectState(macAddress))) {
            if (callback != null) {
                callback.onFailure(-1);
            }
            return;
        }
        written.add(command + "=" + GsonUtils.toJson(value));
        if (callback != null) {
            callback.onSuccess(macAddress);
        }
    }

    public void setPedometerEncourage(String macAddress, PedometerEncourage encourage, SettingCallback callback) {
        write(macAddress, "encourage", encourage, callback);
    }

    public void setLengthUnit(String macAddress, LengthUnit unit, SettingCallback callback) {
        write(macAddress, "length_unit", unit, callback);
    }

    public void setPedometerUserInfo(String macAddress, PedometerUserInfo userInfo, SettingCallback callback) {
        write(macAddress, "user_info", userInfo, callback);
    }
}
