/*
 * Callback that receives one packet object together with its PacketProfile.
 */
package app.core;

import com.calrovia.ble.bean.constant.PacketProfile;

public interface PacketListener {
    void onPacketReceived(Object packet, PacketProfile profile);
}
