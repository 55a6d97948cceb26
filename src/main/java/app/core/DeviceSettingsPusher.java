/*
 * Turns device settings into byte payloads and sends them to connected devices. Each push method
 * encodes its input with ByteUtil2 and asks canSend to check the listener, the initialized flag,
 * the device id and the payload. It then wraps the bytes in a DeviceDataPacket tagged with the
 * device id and a PacketProfile, and hands it to BleManager2 together with the caller's listener.
 * updateGpsStatus instead sends one payload to every connected device that qualifies. The
 * initialized flag is state shared by both paths and must be true before anything is sent.
 */
package app.core;

import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class DeviceSettingsPusher extends BaseGattCallback {

    // 监听指针
    public OnSettingListener listener = null;

    /**
     * Built around this pusher when the instance is created, so each pusher has its own default
     * callback.
     */
    public OnSettingListener defaultListener = new PacketSendCallback(DeviceSettingsPusher.this);

    /**
     * canSend and updateGpsStatus both refuse to work while this is false; canSend also reports -2
     * to the listener.
     */
    public boolean initialized;
    /**
     * Caches Bluetooth availability for isReady, which queries it again only while this is still
     * false.
     */
    public boolean ready;

    public List deviceList;

    /**
     * These static accessors read or replace a given pusher's device list and listener fields from
     * outside its instance methods.
     */
    public static List getDeviceList(DeviceSettingsPusher pusher) {
        return pusher.deviceList;
    }

    public static OnSettingListener getListener(DeviceSettingsPusher pusher) {
        return pusher.listener;
    }

    public static void setListener(DeviceSettingsPusher pusher, OnSettingListener listener) {
        pusher.listener = listener;
    }

    public static OnSettingListener getDefaultListener(DeviceSettingsPusher pusher) {
        return pusher.defaultListener;
    }


    /**
     * Every push method follows these steps: encode the setting, let canSend check and log, then
     * address a packet by device id and profile and send it with the caller's listener.
     */
    public void pushUnit(String deviceid, LengthUnit unit, OnSettingListener listener) {
        byte[] datas = ByteUtil2.encodeLengthUnit(unit);
        PacketProfile profile = PacketProfile.PUSH_UNIT;
        // A false result means canSend has already logged and, when a listener exists, reported
        // the failure, so a bare return is enough.
        if (!canSend(deviceid, datas, listener, profile)) return;

        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    public void pushTimeFormat(String deviceid, HourSystem hourSystem, OnSettingListener listener) {
        byte[] datas = ByteUtil2.encodeHourSystem(hourSystem);
        PacketProfile profile = PacketProfile.PUSH_TIME_FORMAT;
        if (!canSend(deviceid, datas, listener, profile)) return;

        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    public void pushAtNight(String deviceid, boolean enable, TimeRange2 info, OnSettingListener listener) {
        byte[] datas = ByteUtil2.encodeNightMode(enable, info);
        PacketProfile profile = PacketProfile.PUSH_ATNIGHT;
        if (!canSend(deviceid, datas, listener, profile)) return;

        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    public void pushScreenMode(String deviceId, PedometerScreenMode mode, OnSettingListener listener) {
        byte[] datas = ByteUtil2.encodeScreenMode(mode);
        PacketProfile profile = PacketProfile.PUSH_SCREEN_MODE;
        if (!canSend(deviceId, datas, listener, profile)) return;

        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceId);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceId, packet, listener);
    }

    /**
     * Takes no listener, so an uninitialized pusher only logs the refusal and no callback hears of
     * it.
     */
    public void updateGpsStatus(boolean success) {
        if (!initialized) {
            printLog(createLogInfo("failed to update gps status,uninitialized..", 1));
        } else {
            PhoneGpsStatus status = success ? PhoneGpsStatus.PositioningFailure : PhoneGpsStatus.Unavailable;
            // The phone status is stored with BleManager2 before any packet is built, so it is
            // recorded even when no connected device qualifies.
            BleManager2.getInstance().setPhoneGpsStatus(status);
            Map devices = DeviceCenter.getInstance().getConnectedDevices();
            // A null or empty device map, or an empty value collection, ends the method without
            // sending anything.
            if (devices != null && devices.size() != 0) {
                Collection values = devices.values();
                if (values != null && values.size() != 0) {
                    // Encoded once, and the same array goes into every packet built in the loop.
                    byte[] datas = ByteUtil2.encodeGpsStatus(success);
                    for (LsDeviceInfo info : (Collection<LsDeviceInfo>) values) {
                        // only A5 pedometers (device type "04") take the gps status
                        if (info != null && "04".equalsIgnoreCase(info.getDeviceType())
                                && ProtocolType.A5.toString().equalsIgnoreCase(info.getProtocolType())) {
                            DeviceWorker worker = DeviceCenter.getInstance().getDeviceWorker(info.getMacAddress());
                            // Only devices whose worker is a PedometerWorker get a packet; a
                            // missing worker or any other kind is skipped without a log.
                            if (worker != null && worker instanceof PedometerWorker) {
                                CharacteristicStatus characteristicStatus = worker.getCharacteristicStatus();
                                // The packet goes out only when the characteristic state is one of
                                // these three finished states; any other state, null included,
                                // logs a warning and moves on to the next device.
                                if (CharacteristicStatus.ENABLE_DONE != characteristicStatus
                                        && CharacteristicStatus.DISABLE_DONE != characteristicStatus
                                        && CharacteristicStatus.READ_DONE != characteristicStatus) {
                                    String msg = "failed to send gps status to device,status=" + characteristicStatus;
                                    printLog(createDeviceLogInfo(info.getMacAddress(), msg,
                                            com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
                                    continue;
                                }
                                DeviceDataPacket packet = new DeviceDataPacket();
                                String macAddress = info.getMacAddress();
                                packet.setData(datas);
                                packet.setDeviceMac(macAddress);
                                packet.setPacketProfile(PacketProfile.PUSH_GPS_STATE);
                                // Each device gets its own GpsStatusCallback bound to this pusher,
                                // because no caller listener exists on this path.
                                BleManager2.getInstance().sendPacket(macAddress, packet, new GpsStatusCallback(this));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same profile as pushCallReminder; the two differ only in how the payload is
     * encoded.
     */
    public void pushCallReminderInfo(String deviceid, boolean openProtocol, PedometerCallReminderInfo info, OnSettingListener listener) {
        PacketProfile profile = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
        byte[] datas = ByteUtil2.encodeCallReminder(openProtocol, info);
        if (!canSend(deviceid, datas, listener, profile)) return;

        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    public void pushCallReminder(String deviceid, boolean openProtocol, MessageType type, OnSettingListener listener) {
        PacketProfile profile = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
        // The MessageType is first converted to a code, which is encoded together with the on/off
        // flag.
        byte[] datas = ByteUtil2.encodeMessageRemind(openProtocol, ByteUtil2.getMessageTypeCode(type));
        if (!canSend(deviceid, datas, listener, profile)) return;

        String disableMsg = "disable message remind,type=" + type;
        String msg = openProtocol ? "enable message remind,type=" + type : disableMsg;
        // The action log is written only after canSend passes, so a refused request leaves no
        // enable or disable entry.
        ActionLogger.getInstance().logAction(deviceid, com.calrovia.ble.a.c.a.a_2.Message_Remind, true, msg, null);
        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure. A missing listener returns
     * false with only a log, since there is nothing to report to. Uninitialized reports -2, and an
     * empty device id or null payload reports 1. Otherwise the request is logged and true is
     * returned. For example, with a listener present, initialized true and deviceId "", the result
     * is onFailure(1) and false. Any exception, including one thrown by the listener, is logged
     * and gives false.
     */
    public final boolean canSend(String deviceId, byte[] datas, OnSettingListener listener, PacketProfile profile) {

        try {

            // Text form of the profile's command value, used only in log messages; it stays "null"
            // when no profile is given.
            String command = "null";

            if (profile != null) {
                command = "" + profile.getCommndValue();
            }

            if (listener == null) {
                printLog(createLogInfo("failed to update devcie's setting,no callback...", 1));
                return false;
            }

            if (!initialized) {
                printLog(createLogInfo("failed to update devcie's setting,uninitialized...", 1));
                listener.onFailure(-2);
                return false;
            }

            // TextUtils.isEmpty treats both null and "" as empty.
            if (TextUtils.isEmpty(deviceId)) {
                printLog(createDeviceLogInfo(null,
                        "failed to update devcie's setting,no device..." + command,
                        com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
                listener.onFailure(1);
                return false;
            }

            // Only a null payload is refused; an empty array passes.
            if (datas == null) {
                printLog(createDeviceLogInfo(null,
                        "failed to update device's setting,no data..." + command,
                        com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
                listener.onFailure(1);
                return false;
            }
            printLog(createDeviceLogInfo(deviceId,
                    "update setting info=" + command + "; device[" + deviceId + "]",
                    com.calrovia.ble.a.c.a.a_2.Operating_Msg, null, true));

            return true;
        } catch (Exception e) {
            // This log appends the profile object itself, not its command value.
            printLog(createDeviceLogInfo(null,
                    "failed to update device's setting,has exception:" + profile,
                    com.calrovia.ble.a.c.a.a_2.Program_Exception, null, true));
            e.printStackTrace();
        }

        return false;
    }

    public void pushEncourage(String deviceid, EncourageConfig encourageConfig, OnSettingListener listener) {
        byte[] datas = ByteUtil2.encodeEncourage(encourageConfig);
        PacketProfile profile = PacketProfile.PUSH_ENCOURAGE_MULTI;
        if (!canSend(deviceid, datas, listener, profile)) return;
        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    public void pushHeartRateMode(String deviceid, HeartRateDetectionMode heartRateDetectionMode, OnSettingListener listener) {
        PacketProfile profile = PacketProfile.PUSH_HEART_DETECTION;
        byte[] datas = ByteUtil2.encodeHeartRateMode(heartRateDetectionMode);
        if (!canSend(deviceid, datas, listener, profile)) return;

        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    /**
     * The protocol type chooses the profile and the encoder; setting the address and profile and
     * sending are shared after the branch.
     */
    public void pushUserInfo(String deviceid, PedometerUserInfo userProfile, OnSettingListener listener) {
        PacketProfile profile;
        byte[] datas;
        DeviceDataPacket packet;
        // M5 devices take the user info encoded by the profile itself
        if (userProfile != null && !TextUtils.isEmpty(userProfile.getProtocolType())
                && "M5".equalsIgnoreCase(userProfile.getProtocolType())) {

            profile = PacketProfile.PUSH_M5_USER_INFO;

            datas = userProfile.toBytes();

            if (!canSend(deviceid, datas, listener, profile)) return;
            packet = new DeviceDataPacket();
            packet.setData(datas);
        } else {

            // Reached for a null profile or any protocol other than M5 (compared
            // case-insensitively); the profile, possibly null, goes to the encoder as is.
            profile = PacketProfile.PUSH_USER_INFO_TO_PEDOMETER;

            datas = ByteUtil2.encodeUserInfo(userProfile);

            if (!canSend(deviceid, datas, listener, profile)) return;

            packet = new DeviceDataPacket();
            packet.setData(datas);
        }
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    public void pushWearingStyle(String deviceid, PedometerWearingStyles wearingStyles, OnSettingListener listener) {
        byte[] datas = ByteUtil2.encodeWearingStyle(wearingStyles);
        PacketProfile profile = PacketProfile.PUSH_WEARING_WAY;
        if (!canSend(deviceid, datas, listener, profile)) return;

        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    public void pushEventReminder(String deviceid, ReminderConfig reminderConfig, OnSettingListener listener) {
        byte[] data = ByteUtil2.encodeEventReminder(reminderConfig);
        PacketProfile profile = PacketProfile.PUSH_EVENT_REMINDER;
        if (!canSend(deviceid, data, listener, profile)) return;
        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(data);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }

    /**
     * Same steps as the other pushes; the whole page list is encoded into one payload.
     */
    public void pushCustomPages(String deviceId, List pages, OnSettingListener completetionListener) {
        byte[] pageBytes = ByteUtil2.encodeCustomPages(pages);
        PacketProfile profile = PacketProfile.PUSH_PAGE_CUSTOM;
        if (!canSend(deviceId, pageBytes, completetionListener, profile)) return;
        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(pageBytes);
        packet.setDeviceMac(deviceId);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceId, packet, completetionListener);
    }

    public void pushSedentaryReminder(String deviceid, boolean openProtocol, List sedentaryReminders, OnSettingListener listener) {
        PacketProfile profile = PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER;
        // All reminders in the list are encoded into a single payload and sent as one packet.
        byte[] datas = ByteUtil2.encodeSedentaryReminders(sedentaryReminders);
        if (!canSend(deviceid, datas, listener, profile)) return;

        DeviceDataPacket packet = new DeviceDataPacket();
        packet.setData(datas);
        packet.setDeviceMac(deviceid);
        packet.setPacketProfile(profile);
        BleManager2.getInstance().sendPacket(deviceid, packet, listener);
    }


    /**
     * Availability is checked through BleManager until it returns true once and is then cached.
     * Whether Bluetooth is enabled is asked on every call, so the result can turn false again. For
     * example, a first call with Bluetooth available but off caches ready and returns false; once
     * Bluetooth is switched on, later calls return true.
     */
    public boolean isReady() {
        if (!ready) {
            ready = BleManager.getInstance().isBluetoothAvailable();
        }

        return ready && BleManager.getInstance().isBluetoothEnabled();
    }
}
