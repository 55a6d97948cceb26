/*
 * Drives a chain of sends for DeviceSettingsPusher. Each successful send removes the next byte
 * array from the pusher's queue and sends it as a device data packet. When no usable entry
 * remains, the pusher's listener gets success. Failure goes to that listener too, and the listener
 * is cleared after either call.
 */
package app.core;

import com.calrovia.ble.bean.constant.PacketProfile;

public class PacketSendCallback extends SendCallback {
   public final DeviceSettingsPusher owner;

   public PacketSendCallback(DeviceSettingsPusher owner) {
      this.owner = owner;
   }

   @Override
   public void onSuccess(String mac) {
      if (DeviceSettingsPusher.getPacketQueue(this.owner) != null && !DeviceSettingsPusher.getPacketQueue(this.owner).isEmpty()) {
         // Removes from the front, so packets go out in queue order, one per successful send.
         byte[] data = (byte[])DeviceSettingsPusher.getPacketQueue(this.owner).remove(0);
         if (data != null && data.length != 0) {
            DeviceDataPacket packet = new DeviceDataPacket();
            packet.setData(data);
            packet.setMac(mac);
            packet.setProfile(PacketProfile.PUSH_KCHIING_REMINDER);
            BleManager2.getInstance().sendPacket(mac, packet, DeviceSettingsPusher.getDefaultListener(this.owner));
         } else if (DeviceSettingsPusher.getListener(this.owner) != null) {
            DeviceSettingsPusher.getListener(this.owner).onSuccess(mac);
            DeviceSettingsPusher.setListener(this.owner, null);
         }
      } else if (DeviceSettingsPusher.getListener(this.owner) != null) {
         DeviceSettingsPusher.getListener(this.owner).onSuccess(mac);
         DeviceSettingsPusher.setListener(this.owner, null);
      }

   }

   @Override
   public void onFailure(int errorCode) {
      if (DeviceSettingsPusher.getListener(this.owner) != null) {
         DeviceSettingsPusher.getListener(this.owner).onFailure(errorCode);
         // Clearing the listener keeps a later callback from reporting to it again.
         DeviceSettingsPusher.setListener(this.owner, null);
      }

   }
}
