/*
 * Converts a DeviceConnectState into a fixed integer code paired with a device address, and
 * matches addresses with or without colon separators.
 */
package app.core;

import android.text.TextUtils;

import com.calrovia.ble.bean.constant.DeviceConnectState;

/**
 * Holds device connection state and address.
 */
public class ConnectStateInfo {
    public final int stateCode;
    public final String address;

    public ConnectStateInfo(DeviceConnectState state, String address)  {
        this.address = address;
        // Codes: failed is 1, success 2, connecting 3, disconnected 4, and any other state 5.
        switch (state) {
            case CONNECTED_SUCCESS:
                this.stateCode = 2;
                break;
            case CONNECTED_FAILED:
                this.stateCode = 1;
                break;
            case DISCONNECTED:
                this.stateCode = 4;
                break;
            case CONNECTING:
                this.stateCode = 3;
                break;
            default:
                this.stateCode = 5;
                break;
        }
    }

    public ConnectStateInfo(int stateCode, String address) {
        this.stateCode = stateCode;
        this.address = address;
    }

    public boolean equalsAddress(String address) {
        if (TextUtils.equals(address, this.address)) {
            return true;
        }
        // Only the argument's colons are removed: a stored "AABBCC" matches the argument
        // "AA:BB:CC", but a stored "AA:BB:CC" does not match the argument "AABBCC".
        return TextUtils.equals(address.replaceAll(":",""), this.address);
    }
}
