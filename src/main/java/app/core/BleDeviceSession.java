/*
 * Runs one BLE device connection from connect through handshake, data sync, pushes, voltage reads,
 * firmware upgrades and reconnects. Both connect methods reset per-link state and create a packet
 * codec. handleStep then walks the steps returned by nextStep, while handleCharacteristicNotify
 * and handleWechatPacket move the step forward as notifications and WeChat auth, init and data
 * packets arrive, and handleDataPackage answers A5 packets. Outgoing bytes go through sendPacket,
 * which follows each write with continueSync, or through sendWechatData, to a characteristic
 * chosen by protocol. Heart rate and voltage listeners are one-shot fields cleared after use.
 * Connect timeouts and handleReconnect retry after a 5 second pause through reconnectRunnable, and
 * the parity of the reconnect counter decides whether the cached device is refreshed.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.b.d.c;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.PhoneState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.RealtimeHeartRateDataSyncState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import static com.calrovia.ble.a.c.a.a_2.Abnormal_Disconnect;
import static com.calrovia.ble.a.c.a.a_2.Callback_Message;
import static com.calrovia.ble.a.c.a.a_2.Cancel_Reconnect;
import static com.calrovia.ble.a.c.a.a_2.Data_Parse;
import static com.calrovia.ble.a.c.a.a_2.Operating_Msg;
import static com.calrovia.ble.a.c.a.a_2.Program_Exception;
import static com.calrovia.ble.a.c.a.a_2.Read_Character;
import static com.calrovia.ble.a.c.a.a_2.Reconnect_Message;
import static com.calrovia.ble.a.c.a.a_2.Upgrade_Message;
import static com.calrovia.ble.a.c.a.a_2.Warning_Message;

/**
 * Stateful BLE sync session for one device connection.
 */
@SuppressLint({"DefaultLocale", "InlinedApi"})
public class BleDeviceSession extends BaseDeviceConnection {

    // Chooses the service and characteristic pair in sendPacket and the branch taken by the push
    // handlers and clearWriteQueue. handleAlarmPush and handleCallReminder act only for
    // WECHAT_CALL_PEDOMETER and A5; any other value makes them send nothing.
    public ProtocolType protocolType;
    public RealtimeHeartRateDataSyncState heartRateSyncState;
    // Protocol type read from the device info when connecting.
    public ProtocolType initialProtocol;

    // Holds the last sports-mode notification parsed by handleSportsMode. It becomes null when
    // parsing fails, so it reflects the latest packet, not the latest valid one.
    public SportsModeNotify sportsMode;

    // Set once a WeChat auth request (id 10001) has been answered, and cleared when
    // SET_INDICATE_FOR_CHARACTERISTICS restarts setup. Together with waiting it decides whether
    // handleWechatPacket or handleCharacteristicNotify advances the step.
    public boolean wechatAuthed;

    // Taken from the syncState argument of connectBluetooth and reused by reconnect. With a WeChat
    // pedometer protocol it selects CALL_SERVICE, and handleAlarmPush uses it to decide whether to
    // report started.
    public boolean realtimeSyncEnabled;

    // Becomes true when a WeChat init packet (id 10003) arrives, and is reset to false by both
    // connect methods.
    public boolean wechatInited;

    // When true, SET_INDICATE_FOR_CHARACTERISTICS builds a user-defined characteristic queue and
    // treats notifications as enabled. It is cleared on every connect and on disconnect.
    public boolean customServiceMode;

    // Holds the last voltage parsed in handleMessage. readVoltage answers from it while isValid()
    // holds, without starting another GATT read.
    public VoltageInfo cachedVoltage;

    // One-shot listener for a pending voltage read. handleMessage, the read timeout and a failed
    // read each answer it and then set it to null. Disconnect sets it to null without calling it.
    public PcmListener voltageCallback;

    /**
     * upgrade
     */
    public DeviceUpgradeStatus upgradeStatus;
    // Firmware file of the pending upgrade. Together with UPGRADING status and a non-null
    // upgradeCallback, it blocks reconnects and voltage reads and makes handleCharacteristicNotify
    // start the upgrade.
    public File upgradeFile;
    // Listener that this session hands to UpgradeManager.startUpgrade. It is built once with a
    // reference to this session and is separate from the caller's upgradeCallback.
    public UpgradeListener upgradeListener = new SyncUpgradeListener(this);
    // Listener given to upgradeDevice. It is reset to null by each connect, so it is non-null only
    // while an upgrade has been requested on the current link.
    public UpgradeListener upgradeCallback;
    // Set when reconnect is refused because an upgrade is in progress. Both connect methods and
    // any reconnect that goes ahead reset it to false.
    public boolean upgradeBlocked;

    // One-shot real-time heart rate listener. callbackHeartRateSync fires it once and clears it,
    // while handleDisconnectStatus clears it without calling it.
    public HeartRateSyncCallback heartRateCallback;

    /**
     * packet codec
     */
    public BaseDataHandler packetCodec;

    // Gates ANCS and call-message pushes in handlePushCommand. When disconnect turns it from true
    // to false, the caller service is reported UNAVAILABLE.
    public boolean notifyEnabled;

    // Last A5 packet seen by handleDataPackage. WRITE_AUTH_RESPONSE reads its service id, so that
    // step needs a packet to have arrived first.
    public DataPacket currentPacket;

    // GATT callback that both connect methods pass to super.connect.
    public BleGattCallbackBase gattCallback = new BleGattCallbacks(this);

    // Callback given to each DataPacketHandler that the connect methods create.
    public BaseCallback characteristicCallback = new PacketHandlerCallback(this);

    /**
     * @param macAddress String
     * @param deviceInfo LsDeviceInfo
     * @param appContext Context
     */
    public BleDeviceSession(String macAddress, LsDeviceInfo deviceInfo, Context appContext) {
        // Leaves the session idle: reconnect count 0, no queued packets or pending callback,
        // notifications off and no cached voltage. packetCodec stays null until connectDevice or
        // connectBluetooth creates one, so every method that builds packets needs a connect first.
        super(macAddress);
        super.initialize(macAddress, deviceInfo, appContext);
        this.reconnectCount = 0;
        this.realtimeSyncEnabled = false;
        this.packetQueue = null;
        this.pendingCallback = null;
        this.notifyEnabled = false;
        this.cachedVoltage = null;
        this.heartRateSyncState = RealtimeHeartRateDataSyncState.UNKNOWN;
    }

    /**
     * handle characteristic notification status
     **/
    private void handleNotifyStatus(CharacteristicStatus charStatus, UUID serviceUuid, UUID charUuid) {
        // A heart rate enable short-circuits the connect flow: the listener gets success and
        // syncing resumes without touching the step. Otherwise custom-service mode reruns
        // characteristic setup, and any other mode moves on to the next step.
        if (charUuid != null && charUuid.equals(BleConstants.REALTIME_HEART_RATE_UUID)) {
            this.callbackHeartRateSync(true, 0);
            continueSync();
            return;
        }
        if (this.customServiceMode) {
            this.step = c.SET_INDICATE_FOR_CHARACTERISTICS;
            handleStep(step);
        } else {
            handleStep(nextStep());
        }
    }

    /**
     * 读取特征值超时回调
     *
     * @param msgObj 蓝牙指令包
     */
    @Override
    public void onCharacteristicReadTimeout(GattMessage msgObj) {
        // The timeout is traced first. A pending voltage listener then gets -1 values whether the
        // adapter is on or off; the only difference is that continueSync runs only while Bluetooth
        // is enabled.
        String reason = "failed to read character,times out....";
        postEvent(createTraceEvent(name, reason, Read_Character, null, false));

        boolean bluetoothAvailable = BleManager.getInstance().isBluetoothEnabled();
        if (!bluetoothAvailable) {
            String errorMsg = "unhandle read character request,bluetooth status error..";
            postEvent(createTraceEvent(name, errorMsg, Warning_Message, null, false));
            if (voltageCallback != null) {
                voltageCallback.onPcmData(null, -1, -1, -1);
                voltageCallback = null;
            }
            return;
        }
        this.continueSync();
        if (voltageCallback != null) {
            voltageCallback.onPcmData(null, -1, -1, -1);
            voltageCallback = null;
        }
    }

    @SuppressLint("InlinedApi")
    public final void handleDataPackage(DataPacket dataPacket) {
        // Every accepted A5 packet is answered on the A5 characteristic through packetCodec. The
        // reply is built from the packet's service id and its protocol tag and sent with the
        // data-confirm response type.
        String cmd = dataPacket.getCommand();
        String serviceId = dataPacket.getServiceId();

        PacketProfile cmdType = DataPacketHandler.parseProfile(cmd);
        if (cmdType == PacketProfile.EXCEPTION) {
            String errorMsg = "failed to parse data package command,has exception..." + dataPacket.toString();
            postEvent(createEvent(name, errorMsg, Warning_Message, null, true));
            return;
        }
        // The command is read as hexadecimal (for example "1A" gives 26) and compared with each
        // profile's command value. parseProfile has already rejected commands it cannot map.
        int cmdVal = Integer.parseInt(cmd, 16);
        // These are stored before any reply. currentPacket feeds WRITE_AUTH_RESPONSE, and
        // lastPayload feeds every later packet build and the AA01 check in onPushCommand.
        currentPacket = dataPacket;
        lastPayload = dataPacket.getProtocolTag();

        // A device-info request is answered with the user info stored for this address, or with
        // ByteUtil2's default user info when none is registered.
        if (PacketProfile.PEDOMETER_DEVIE_INFO.getCommndValue() == cmdVal) {
            PedometerUserInfo userInfo = BleManager2.getInstance().getUserInfo(name);
            if (userInfo == null) {
                userInfo = ByteUtil2.getDefaultUserInfo();
            }
            byte[] content = ByteUtil2.encodeUserInfo(userInfo);
            byte[] packetData = this.packetCodec.buildPacket(serviceId, content, lastPayload);
            this.sendPacket(packetData, false, PacketProfile.PACKET_RESPONSE_COMMAND,
                    com.calrovia.ble.b.a.c.RESPONSE_A5_DATA_CONFIRM);
            return;
        }
        if (PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue() == cmdVal) {
            this.handleSportsMode(dataPacket);
            return;
        }
        // Every other command gets a plain confirmation built from status "01" and the received
        // command.
        byte[] content = ByteUtil2.buildDataResponse("01", cmd);
        byte[] packetData = this.packetCodec.buildPacket(serviceId, content, lastPayload);
        this.sendPacket(packetData, false, PacketProfile.PACKET_RESPONSE_COMMAND,
                com.calrovia.ble.b.a.c.RESPONSE_A5_DATA_CONFIRM);
    }

    public final void handleCallReminder(DeviceDataPacket deviceDataPacket) {
        // For WECHAT_CALL_PEDOMETER, the first byte of the array from getPacketData is overwritten
        // with 146 before the array is split into WeChat packets, and syncing then continues. For
        // A5, the bytes are wrapped with service id "8000" and sent as a push command.
        byte[] reminders = deviceDataPacket.getPacketData();
        if (ProtocolType.WECHAT_CALL_PEDOMETER == this.protocolType) {
            reminders[0] = (byte) 146;
            {
                List data = PacketParser.buildCallReminderPackets(reminders);
                this.sendWechatData(data, com.calrovia.ble.b.a.c.RESPONSE_WECHAT_DATA_CONFIRM);
            }
            this.continueSync();
        } else if (ProtocolType.A5 == this.protocolType) {
            byte[] data = this.packetCodec.buildPacket("8000", reminders, lastPayload);
            this.sendPacket(data, false, PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER,
                    com.calrovia.ble.b.a.c.RESPONSE_PUSH_COMMAND);
        }
    }

    /**
     * on enable time out
     *
     * @param msgAction GattMessage
     */
    @Override
    public void onEnableTimeout(GattMessage msgAction) {
        // Only a timed-out ENABLE_CHARACTERISTIC on the real-time heart rate characteristic is
        // handled: the listener gets failure code 28 and syncing continues. Every other timeout,
        // including a null message, is ignored.
        boolean notEnableAction = msgAction == null || msgAction.getAction() != CharacteristicStatus.ENABLE_CHARACTERISTIC;
        if (!notEnableAction && msgAction.getCharacteristicUuid() != null
                && BleConstants.REALTIME_HEART_RATE_UUID.equals(msgAction.getCharacteristicUuid())) {
            String error = "failed to sync heart rate,timeout";
            postEvent(createTraceEvent(tag, error, Callback_Message, null, true));
            this.callbackHeartRateSync(false, 28);
            // 继续数据同步
            continueSync();
        }
    }

    /**
     * onIndicateTimeout
     *
     * @param msgAction GattMessage
     */
    @Override
    public void onIndicateTimeout(GattMessage msgAction) {
        // Uses the same rule as onEnableTimeout, applied here to indicate timeouts on the heart
        // rate characteristic.
        boolean notEnableAction = msgAction == null || msgAction.getAction() != CharacteristicStatus.ENABLE_CHARACTERISTIC;
        if (!notEnableAction && msgAction.getCharacteristicUuid() != null
                && BleConstants.REALTIME_HEART_RATE_UUID.equals(msgAction.getCharacteristicUuid())) {
            String error = "failed to sync heart rate,timeout";
            postEvent(createTraceEvent(tag, error, Callback_Message, null, true));
            this.callbackHeartRateSync(false, 28);
            continueSync();
        }
    }

    /**
     * handle characteristic notification status.
     *
     * @param charStatus CharacteristicStatus
     * @param serviceUuid   UUID
     * @param uuidChar      UUID
     */
    public final void handleCharacteristicNotify(CharacteristicStatus charStatus, UUID serviceUuid,
            UUID uuidChar) {
        // Outcomes are checked in order: first a heart rate enable, then a pending service-mode
        // upgrade, and only after that the normal connect handshake.
        if (uuidChar != null && uuidChar.equals(BleConstants.REALTIME_HEART_RATE_UUID)) {
            this.callbackHeartRateSync(true, 0);
            // 继续数据同步
            continueSync();
            return;
        }
        // 如果设备处于升级状态,开启升级服务
        if (DeviceUpgradeStatus.UPGRADING == this.upgradeStatus && this.upgradeFile != null
                && this.upgradeCallback != null) {
            postEvent(createEvent(name, "send upgrade notification from sync worker...", Upgrade_Message, null, true));
            UpgradeManager.getInstance().startUpgrade(this.name, this.upgradeFile, this.upgradeListener);
            return;
        }
        // waiting records that characteristic setup has finished. handleWechatPacket checks it, so
        // the step advances whether setup or the WeChat auth request comes second.
        this.waiting = true;
        // 微信设备
        if (this.wechatAuthed) {
            // If auth already arrived, the step advances from SET_INDICATE_FOR_CHARACTERISTICS
            // here. handleStep runs only when the new step is one of the two auth-response steps;
            // otherwise the step changes but nothing is sent.
            if (this.step == c.SET_INDICATE_FOR_CHARACTERISTICS) {
                this.step = nextStep();
                if (this.step == c.WRITE_AUTH_RESPONSE
                        || this.step == c.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    this.handleStep(this.step);
                }
            }
        }

    }

    /**
     * handle disconnect status.
     *
     * @param disconnectStatus DisconnectStatus
     */
    @SuppressLint("NewApi")
    public final void handleDisconnectStatus(DisconnectStatus disconnectStatus) {
        // 基类断开连接,释放连接状态
        super.releaseConnection();
        // 释放同步器资源
        this.heartRateCallback = null;
        // Listeners are dropped here without being invoked, so a caller waiting on a voltage read
        // gets no answer from this path.
        this.voltageCallback = null;
        this.customServiceMode = false;
        // clearWriteQueue reports progress code 24 for push commands that will never be written,
        // and then resets the queue.
        this.clearWriteQueue();

        // notifyEnabled is cleared before reporting, so a second disconnect does not report
        // UNAVAILABLE again. Nothing is reported if notifications were never enabled.
        if (this.notifyEnabled && this.getSyncCallback() != null) {
            this.notifyEnabled = false;
            this.getSyncCallback().onCallerServiceStateChanged(name, CallerServiceState.UNAVAILABLE);
        }
        // A REQUEST status, used by disconnect(), handleReconnect and reconnect, skips
        // onDisconnected. CANCEL and the other statuses are passed on.
        if (disconnectStatus != DisconnectStatus.REQUEST) {
            this.onDisconnected(disconnectStatus);
        }
        BleManager2.getInstance().markDisconnected(name);
    }

    /**
     * 数据包回调
     *
     * @param dataPacket DataPacket
     */
    public final void callbackDataPackage(DataPacket dataPacket) {
        // Reached from handleMessage for arg1 1. Null or unparseable packets are only logged and
        // go to no callback.
        if (dataPacket == null) {
            postEvent(createEvent(this.name, "failed to call back data package,is null...", Warning_Message, null, true));
            return;
        }

        PacketProfile cmdType = DataPacketHandler.parseProfile(dataPacket.getCommand());
        if (cmdType == PacketProfile.EXCEPTION) {
            postEvent(createEvent(this.name, "failed to call back data package,has exception...", Warning_Message, null,
                    true));
            return;
        }

        // AA01 标签时去掉前4位
        boolean hasParameter = "AA01".equalsIgnoreCase(dataPacket.getProtocolTag());
        String payload = dataPacket.getSourceData();
        // For example, a source of "12345678" becomes "5678".
        payload = hasParameter ? payload.substring(4) : payload;

        if (cmdType == PacketProfile.UPLOAD_DEVICE_CONFIG_INFO) {
            // Characters 2 and 3 of the payload give the config type; for example, "0A1B..."
            // yields "1B". A payload shorter than four characters makes substring throw.
            String operType = payload.substring(2, 4);
            DeviceConfigInfoType infoType = ModelUtils.parseConfigInfoType(operType);
            getPushCallback().onConfigInfoChanged(this.name, payload, infoType);
            return;
        }
        if (PacketProfile.KCHIING_REMINDER_CONFIRM == cmdType) {
            byte[] eventData = ByteUtils3.hexToBytes(payload);
            int eventState = 0;
            boolean complete = false;
            // The third byte carries the state. Bytes 00 05 01 count as complete and are reported
            // as started; 00 05 03 report progress 3. Null or fewer than three bytes report
            // progress 0.
            if (eventData != null && eventData.length >= 3) {
                eventState = ByteUtils3.toUnsigned(eventData[2]);
                complete = eventData[2] == 1;
            }
            if (complete) {
                this.getPushCallback().onProfileStarted(this.name, PacketProfile.PUSH_KCHIING_REMINDER);
                return;
            }
            this.getPushCallback().onProfileProgress(this.name, PacketProfile.PUSH_KCHIING_REMINDER, eventState);
            return;
        }

        // Every other profile goes to the sync callback with the trimmed payload, and is dropped
        // if no callback is set.
        if (this.getSyncCallback() != null) {
            this.getSyncCallback().onPacketReceived(deviceInfo, payload, cmdType);
        }
    }

    /**
     * push alarm clock
     *
     * @param deviceDataPacket DeviceDataPacket
     */
    public final void handleAlarmPush(DeviceDataPacket deviceDataPacket) {

        // A missing or empty packet list falls back to PacketParser's default alarm packets.
        if (ProtocolType.WECHAT_CALL_PEDOMETER == this.protocolType) {
            List alarmData = deviceDataPacket.getPacketList() == null || deviceDataPacket.getPacketList().size() == 0
                    ? PacketParser.buildDefaultAlarmPackets() : deviceDataPacket.getPacketList();
            this.sendWechatData(alarmData, com.calrovia.ble.b.a.c.RESPONSE_WECHAT_DATA_CONFIRM);
            this.continueSync();
            // Started is reported straight away only when real-time sync is on and the call
            // service is in use; otherwise this method gives no started callback.
            if (this.realtimeSyncEnabled && this.serviceType == GattServiceType.CALL_SERVICE) {
                this.getPushCallback().onProfileStarted(this.name, PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER);
            }
        } else if (ProtocolType.A5 == this.protocolType) {
            // A5 alarms are wrapped with service id "8000" and the current protocol tag, and keep
            // the packet's own profile for the write.
            byte[] alarmData = this.packetCodec.buildPacket("8000", deviceDataPacket.getPacketData(), lastPayload);
            this
                    .sendPacket(alarmData, false, deviceDataPacket.getProfile(),
                            com.calrovia.ble.b.a.c.RESPONSE_PUSH_COMMAND);
        }
    }

    /**
     * 写入用户信息
     *
     * @param dataPacket DataPacket
     */
    public final void writeUserInfo(DataPacket dataPacket) {
        // Height is multiplied by 100 before encoding (for example, 1.75 becomes 175.0), while
        // weight and the weekly step target pass through unchanged. This method does not call
        // continueSync; handleWechatPacket does so after calling it.
        PedometerUserInfo userInfo = BleManager2.getInstance().getUserInfo(name);
        List<String> userPacket;
        DeviceEvent userEvent;
        if (userInfo != null) {
            float weight = userInfo.getWeight();
            float height = userInfo.getHeight() * 100;
            int stepsTarget = userInfo.getWeekTargetSteps();
            String infoData = PacketParser.buildUserInfoCommand(dataPacket.getCommand(), weight, height, stepsTarget, 0);
            userPacket = PacketParser.buildConfirmPackets(dataPacket.getServiceId(), true, infoData);
            String operMsg = "write user info{height=" + height + ", weight=" + weight + ", stepsTarget=" + stepsTarget
                    + "}" + ", cmd=" + dataPacket.getCommand();
            userEvent = createTraceEvent(tag, operMsg, Operating_Msg, null, true);
        } else {
            // Without stored user info, only the received command is confirmed and no user values
            // are sent.
            userPacket = PacketParser.buildConfirmPackets(dataPacket.getServiceId(), true, dataPacket.getCommand());
            String warnMsg = "write default user info = " + dataPacket.getCommand();
            userEvent = createTraceEvent(tag, warnMsg, Operating_Msg, null, true);
        }
        postEvent(userEvent);
        // 提交蓝牙指令
        this.sendWechatData(userPacket, com.calrovia.ble.b.a.c.RESPONSE_WECHAT_DATA_CONFIRM);
    }

    /**
     * handle push command
     *
     * @param deviceDataPacket 待推送的数据包
     */
    public final void handlePushCommand(DeviceDataPacket deviceDataPacket) {
        // The lock on this is shared with sendPacket. sendPacket is called inside it, which Java's
        // reentrant monitors allow.
        synchronized (this) {
            byte[] pushPacket;
            PacketProfile eventType = deviceDataPacket.getProfile();
            // ProtocolRegistry decides from protocol, service type and profile. A denied push gets
            // progress code 8 and nothing is written.
            boolean permission = ProtocolRegistry.isPushAllowed(this.protocolType, this.serviceType, eventType);
            if (permission) {
                // ANCS messages are raw bytes written in standard mode. ANCS and call messages are
                // written only while notifyEnabled is true; otherwise they are dropped with a
                // warning and no progress callback.
                if (PacketProfile.PUSH_ANCS_MESSAGE == eventType) {
                    if (this.notifyEnabled) {
                        pushPacket = deviceDataPacket.getPacketData();
                        this.sendPacket(pushPacket, true, eventType, com.calrovia.ble.b.a.c.RESPONSE_CALL_MESSAGE);
                    } else {
                        String errorMsg = "no permission to send ancs message to device,characteristic no enable...";
                        postEvent(createEvent(this.name, errorMsg, Warning_Message, null, true));
                    }
                } else if (PacketProfile.PUSH_CALL_MESSAGE == eventType) {
                    if (this.notifyEnabled) {
                        CallMessage payload = deviceDataPacket.getCallMessage();
                        this.sendCallMessage(payload.getPhoneNumber(), payload.getPhoneState());
                    } else {
                        String errorMsg = "no permission to send call message to device,characteristic no enable...";
                        postEvent(createEvent(this.name, errorMsg, Warning_Message, null, true));
                    }
                } else if (PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER == eventType) {
                    this.handleAlarmPush(deviceDataPacket);
                } else if (PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER == eventType) {
                    this.handleCallReminder(deviceDataPacket);
                } else {
                    // Other profiles are wrapped with service id "8000". Config queries expect the
                    // query response type, and all others expect the push response type.
                    pushPacket = this.packetCodec.buildPacket("8000", deviceDataPacket.getPacketData(), lastPayload);
                    com.calrovia.ble.b.a.c channel = com.calrovia.ble.b.a.c.RESPONSE_PUSH_COMMAND;
                    if (PacketProfile.QUERY_DEVICE_CONFIG_INFO == eventType) {
                        channel = com.calrovia.ble.b.a.c.RESPONSE_QUERY_MESSAGE;
                    }
                    this.sendPacket(pushPacket, false, eventType, channel);

                }
            } else {
                String message = "no permission to write push command to device with protocol =" + this.protocolType;
                postEvent(createMessageEvent(message, 1));
                getPushCallback().onProfileProgress(this.name, eventType, 8);
            }
        }
    }

    /**
     * 处理微信数据
     *
     * @param dataPacket DataPacket
     */
    public final void handleWechatPacket(DataPacket dataPacket) {

        // Drives the WeChat handshake by command id: 10001 answers auth, 10003 answers init and
        // marks the connection successful, and 10002 carries data. Data is accepted only once the
        // step has reached WAITING_TO_RECEIVE_DATA; any other id is ignored.
        int profileVal = dataPacket.getWechatCommandId();

        // 数据授权验证
        if (10001 == profileVal) {
            // send auth response package of wechat.
            List content = PacketParser.buildAuthResponse(dataPacket.getServiceId());
            this.sendWechatData(content, com.calrovia.ble.b.a.c.RESPONSE_WECHAT_AUTH);
            this.wechatAuthed = true;

            // The step advances here only when characteristic setup has already finished.
            // WRITE_AUTH_RESPONSE_FOR_WECHAT is the only accepted next step; any other cancels the
            // connection.
            if (this.waiting) {
                this.step = this.nextStep();
                if (this.step != c.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    String reason = "next step is error when receive auth pqcket >> " + describeState();
                    postEvent(createEvent(this.name, reason, Program_Exception, null, false));
                    this.handleDisconnectStatus(DisconnectStatus.CANCEL);
                    return;
                }
                this.handleStep(this.step);

            }
        } else if (10003 == profileVal) {
            // 初始化
            this.wechatInited = true;
            // The connection is reported successful as soon as init arrives, before the init
            // response is queued.
            this.updateState(DeviceConnectState.CONNECTED_SUCCESS);
            List content = PacketParser.buildInitResponse(dataPacket.getServiceId());
            this.sendWechatData(content, com.calrovia.ble.b.a.c.RESPONSE_WECHAT_INIT);
            if (this.step == c.WRITE_INIT_RESPONSE_FOR_WECHAT) {
                this.handleStep(this.step);
            }
        } else if (10002 == profileVal) {
            // The first data packet after init moves the step on. A data packet in any other step
            // falls through to the rejection below.
            if (this.step == c.WRITE_INIT_RESPONSE_FOR_WECHAT) {
                this.step = this.nextStep();
            }
            if (this.step == c.WAITING_TO_RECEIVE_DATA) {
                PacketProfile profileCmd = PacketParser.toPacketProfile(dataPacket.getCommand());
                if (PacketProfile.PEDOMETER_DATA_80 == profileCmd
                        || PacketProfile.PEDOMETER_DATA_C7 == profileCmd) {
                    this.writeUserInfo(dataPacket);
                    // 继续数据同步
                    this.continueSync();
                    if (getSyncCallback() != null) {
                        getSyncCallback().onPacketReceived(deviceInfo, dataPacket.getSourceData(), profileCmd);
                    }

                } else if (PacketProfile.PEDOMETER_DATA_8C == profileCmd) {
                    // Characters 2 and 3 of the source data select the confirmation and profile:
                    // "92" maps to PUSH_CALLS_TO_REMIND_TO_PEDOMETER, and any other value maps to
                    // PUSH_ALARM_CLOCK_TO_PEDOMETER.
                    String cid = dataPacket.getSourceData().substring(2, 4);
                    List<String> content = PacketParser.buildPushConfirmPackets(dataPacket.getServiceId(), true,
                            dataPacket.getCommand(), cid);
                    PacketProfile profile = PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER;
                    profile = "92".equalsIgnoreCase(cid) ?
                            PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER : profile;

                    // Started is reported before the confirmation is queued.
                    this.getPushCallback().onProfileStarted(this.name, profile);
                    // 提交蓝牙指令
                    this.sendWechatData(content, com.calrovia.ble.b.a.c.RESPONSE_WECHAT_DATA_CONFIRM);
                    this.continueSync();
                } else {
                    List<String> content = PacketParser.buildConfirmPackets(dataPacket.getServiceId(), true,
                            dataPacket.getCommand());
                    // 提交蓝牙指令
                    this.sendWechatData(content, com.calrovia.ble.b.a.c.RESPONSE_WECHAT_DATA_CONFIRM);
                    if (getSyncCallback() != null) {
                        getSyncCallback().onPacketReceived(deviceInfo, dataPacket.getSourceData(), profileCmd);
                    }
                    // 继续数据同步
                    this.continueSync();
                }

                return;
            }
            // Reached when data arrives before the handshake has brought the step to
            // WAITING_TO_RECEIVE_DATA; the connection is then cancelled.
            String reason = "no login packet were received,reject connection  >> " + describeState();
            postEvent(createEvent(this.name, reason, Warning_Message, null, false));
            this.handleDisconnectStatus(DisconnectStatus.CANCEL);
        }
    }

    /**
     * 重置重连次数
     */
    public void resetReconnectCount() {
        // The old count is logged and the count is then set to 2, which is even. A direct
        // connectDevice or connectBluetooth at that count refreshes the cached device, while
        // reconnect() first increments it to 3 and skips the refresh.
        String message = "reset device's reconnect count:" + this.reconnectCount + "; time=" + getTimestamp();
        postEvent(createTraceEvent(name, message, Warning_Message, null, true));
        this.reconnectCount = 2;
    }

    /**
     * 暂停同步工作,重新开始扫描
     */
    public final void handleReconnect() {
        // Once syncing has stopped, the session is torn down without reconnecting. An upgrade is
        // started here only when the registry says the file is not a service upgrade, status is
        // UPGRADING and a caller listener is set.
        boolean resumed = isSyncStopped();
        if (resumed) {
            this.handleDisconnectStatus(DisconnectStatus.REQUEST);
            this.stopWorking();
            if (ProtocolRegistry.getInstance().isServiceUpgrade(this.upgradeFile) == false) {
                if (DeviceUpgradeStatus.UPGRADING == this.upgradeStatus && this.upgradeCallback != null) {
                    postEvent(createEvent(this.name, "send upgrade notification from sync worker...", Upgrade_Message,
                            null, true));
                    UpgradeManager.getInstance().startUpgrade(this.name, this.upgradeFile, this.upgradeListener);
                }
            }
            return;
        }
        // When the base refuses another attempt, the session stops and hands the device back for
        // scanning through onScanResumed.
        boolean restartScan = super.canReconnect(5, 3);
        if (!restartScan) {
            String reason = "resume scanning=" + reconnectCount + "; lastCacheTime:" + getLastCacheTime() + "; from["
                    + name + "]";
            postEvent(createEvent(name, reason, Cancel_Reconnect, null, true));
            this.handleDisconnectStatus(DisconnectStatus.REQUEST);
            this.stopWorking();
            this.getSyncCallback().onScanResumed(deviceInfo, this);
            return;
        }
        // Only a session still holding a GATT object retries. Its GATT is released and its flow
        // marked FREE so the connect methods accept it again. After a 5 second pause that blocks
        // the calling thread, reconnectRunnable is posted unless cancelled was set meanwhile.
        if (gatt != null) {
            releaseGatt();
            BleLogger2.getInstance().log(this.name, Abnormal_Disconnect, true, this.describeState(), null);
            this.flowStatus = com.calrovia.ble.a.a_2.FREE;
            try {
                super.cancelled = false;
                // 缓冲5秒
                Thread.sleep(5000L);

                if (gatt != null && !super.cancelled) {
                    // 连接蓝牙
                    handler.post(reconnectRunnable);
                }

            } catch (InterruptedException error) {
                // If the pause is interrupted, the retry is still made, but delayed 5 seconds on
                // the handler instead.
                BleLogger2.getInstance().log(this.name, Warning_Message, false,
                        "failed to reconnect device,has excception when thread sleep...", null);
                error.printStackTrace();
                if (gatt != null && super.cancelled == false) {
                    handler.postDelayed(reconnectRunnable, 5000L);
                }

            }
        }

    }

    /**
     * Drains the pending write queue and reports dropped push commands.
     */
    public final void clearWriteQueue() {
        // The size is read once, and the loop removes exactly that many head entries before the
        // queue is reset.
        Queue<GattMessage> writeQueue = this.getWriteQueue();
        if (writeQueue == null || writeQueue.size() == 0) return;
        int pendingCount = writeQueue.size();
        for (int i = 0; i < pendingCount; i++) {
            GattMessage gattMessage = writeQueue.remove();
            // Only write messages that carry a data packet are inspected; reads, enables and null
            // entries are dropped silently.
            if (gattMessage == null || CharacteristicStatus.WRITE_CHARACTERISTIC != gattMessage.getAction())
                continue;
            GattWritePacket dataPkg = gattMessage.getDataPacket();
            if (dataPkg == null)
                continue;
            // Progress code 24 goes to A5 push commands and to WeChat alarm-clock pushes. Other
            // writes are discarded without a callback.
            if (ProtocolType.A5 == this.protocolType
                    && com.calrovia.ble.b.a.c.RESPONSE_PUSH_COMMAND == dataPkg.getResponseType()) {
                this.getPushCallback().onProfileProgress(this.name, dataPkg.getPacketProfile(), 24);
                continue;
            }
            if ((ProtocolType.WECHAT_CALL_PEDOMETER == this.protocolType
                    || ProtocolType.WECHAT_PEDOMETER == this.protocolType)
                    && PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER == dataPkg.getPacketProfile()) {
                this.getPushCallback().onProfileProgress(this.name, dataPkg.getPacketProfile(), 24);
            }
        }
        // resetWriteQueue runs only when the queue held something; the early return skips it for
        // an empty or null queue.
        resetWriteQueue();

    }

    /**
     * working flow for sync device data.
     *
     * @param handleStep c
     */
    public final void handleStep(c handleStep) {

        if (handleStep == null) {
            postEvent(createEvent(this.name, "failed to handle protocol step,is null", Warning_Message, null, true));
            return;
        }

        byte[] commandPackage;

        // READ_DEVICE_INFO has no action of its own and is skipped by recursing on the next step.
        if (handleStep == c.READ_DEVICE_INFO) {
            handleStep = this.nextStep();
            this.handleStep(handleStep);
            return;
        }
        switch (handleStep) {
            case SET_INDICATE_FOR_CHARACTERISTICS: {
                // Restarting setup clears the handshake state, so a new link does not carry over
                // the tag, auth, waiting or notification flags of the previous one.
                this.lastPayload = null;
                this.wechatAuthed = false;
                this.waiting = false;
                this.notifyEnabled = false;
                if (DeviceCapabilities.getInstance().supportsCallService(this.name)) {
                    this.serviceType = GattServiceType.CALL_SERVICE;
                }
                Queue queue = null;
                if (this.customServiceMode) {
                    this.serviceType = GattServiceType.USER_DEFINED;
                    // In custom mode, the queue is built for USER_DEFINED, the type is then
                    // widened to ALL and notifications count as enabled. Otherwise a queue is
                    // built only for CALL_SERVICE or USER_DEFINED, and setupCharacteristics gets
                    // null for other types.
                    queue = CharacteristicQueues.buildQueue(this.gattService.getServices(), this.serviceType);
                    this.serviceType = GattServiceType.ALL;
                    this.notifyEnabled = true;
                } else {
                    if (GattServiceType.CALL_SERVICE == this.serviceType
                            || GattServiceType.USER_DEFINED == this.serviceType) {
                        queue = CharacteristicQueues.buildQueue(this.gattService.getServices(), this.serviceType);
                    }
                }
                this.setupCharacteristics(null, queue);
                break;
            }
            case WRITE_AUTH_RESPONSE: {
                DebugLog.print(this, "Reply logon request..........", 3);

                // The auth reply uses status "01" and the stored protocol tag. currentPacket must
                // already be set by handleDataPackage, or reading its service id fails.
                commandPackage = ByteUtil2.buildLoginResponse("01", lastPayload);
                byte[] content = commandPackage;

                String serviceId = this.currentPacket.getServiceId();

                byte[] data = this.packetCodec.buildPacket(serviceId, content, lastPayload);
                this
                        .sendPacket(data, false, PacketProfile.PACKET_RESPONSE_COMMAND,
                                com.calrovia.ble.b.a.c.RESPONSE_A5_AUTH);
                break;
            }
            case WRITE_AUTH_RESPONSE_FOR_WECHAT: {
                // Both WeChat response steps only resume syncing; the responses themselves are
                // written in handleWechatPacket.
                this.continueSync();
                break;
            }
            case WRITE_INIT_RESPONSE_FOR_WECHAT: {
                this.continueSync();
                break;
            }
            case WAITING_TO_RECEIVE_DATA: {
                DebugLog.print(this, "waiting to receive the measure data ...", 2);
                break;
            }
            // Any step not listed here, CONNECT_DEVICE included, cancels the connection.
            default:
                DebugLog.print(this, "Error,failed to handle next working flow..." + this.describeState(), 3);
                this.handleDisconnectStatus(DisconnectStatus.CANCEL);
                break;

        }
    }

    @Override
    public void onPushCommand(DeviceDataPacket deviceDataPacket) {
        // Null packets or profiles are ignored, without any progress callback.
        if (deviceDataPacket == null || deviceDataPacket.getProfile() == null) return;

        String message = "on push command notify with obj >>" + deviceDataPacket.toString();
        postEvent(createMessageEvent(message, 3));
        // 未连接时回调推送失败
        if (DeviceConnectState.CONNECTED_SUCCESS != connectState
                || PacketProfile.QUERY_DEVICE_CONFIG_INFO == deviceDataPacket.getProfile()
                && !"AA01".equalsIgnoreCase(this.lastPayload)) {
            // && binds tighter than ||, so code 7 is reported when the device is not connected, or
            // when a config query arrives while the last protocol tag is not AA01.
            this.getPushCallback().onProfileProgress(this.name, deviceDataPacket.getProfile(), 7);
            return;
        }
        // 处理当前 PUSH 命令的请求
        this.handlePushCommand(deviceDataPacket);

    }

    /**
     * get the voltage of the device.
     */
    public void readVoltage(PcmListener voltageCallback) {
        // A valid cached reading answers at once without a GATT read. The listener is dereferenced
        // on every path, so it must be non-null.
        if (this.cachedVoltage != null && this.cachedVoltage.isValid()) {
            voltageCallback.onPcmData(this.cachedVoltage.getSource(), this.cachedVoltage.getFlag(),
                    this.cachedVoltage.getVoltage(), this.cachedVoltage.getBatteryPercent());
            return;
        }
        String reason;
        if (DeviceUpgradeStatus.UPGRADING == this.upgradeStatus && this.upgradeFile != null
                && this.upgradeCallback != null) {
            reason = "no permission to read device's voltage,status error >> " + this.upgradeStatus;
            postEvent(createEvent(this.name, reason, Read_Character, null, false));
            voltageCallback.onPcmData(null, -1, -1, -1);
            return;
        }
        // The read is rejected only when the state is not CONNECTED_SUCCESS and the step is also
        // not WAITING_TO_RECEIVE_DATA; either condition alone lets it go ahead.
        if (getConnectState() != DeviceConnectState.CONNECTED_SUCCESS && this.step != c.WAITING_TO_RECEIVE_DATA) {
            reason = "failed to read device voltage,status error >> " + getConnectState() + " ;flow >> " + this.step;
            postEvent(createEvent(this.name, reason, Read_Character, null, false));
            voltageCallback.onPcmData(null, -1, -1, -1);
            return;
        }
        // The listener is stored before the read, so the result in handleMessage or the read
        // timeout can reach it. If the read cannot start, the field is cleared and -1 values are
        // returned.
        this.voltageCallback = voltageCallback;
        List<String> readCommands = new ArrayList<String>();
        readCommands.add("FCC8");
        boolean readFlag = super.readCharacteristics(readCommands);
        if (!readFlag) {
            reason = "failed to read device voltage,unsupported...." + this.gattService.getServiceSummary();
            postEvent(createEvent(this.name, reason, Read_Character, null, false));
            this.voltageCallback = null;
            voltageCallback.onPcmData(null, -1, -1, -1);
        }
    }

    @Override
    public void connectDevice(String macAddress, Queue bluetoothQueue, com.calrovia.ble.a.a_2 flowStatus) {
        // This checks this.flowStatus, not the argument: a session not marked FREE refuses to
        // connect and only logs.
        if (com.calrovia.ble.a.a_2.FREE != this.flowStatus) {
            String errorMsg = "failed to send connect device request,status error=" + this.flowStatus;
            postEvent(createEvent(deviceInfo.getMacAddress(), errorMsg, Warning_Message, null, false));
            return;
        }
        // checkBluetoothAddress accepts only the upper-case colon form, such as
        // "00:11:22:AA:BB:CC".
        boolean macAvailable = BluetoothAdapter.checkBluetoothAddress(macAddress);
        boolean statusAvailable = bluetoothQueue != null;

        if (!macAvailable || !statusAvailable) {
            String errorMsg = "failed to send connect device request with address=" + macAddress;
            postEvent(createEvent(deviceInfo.getMacAddress(), errorMsg, Warning_Message, null, false));
            return;
        }

        // A new codec is made for each connection, and per-link flags are reset so no tag,
        // handshake or upgrade state from an earlier link carries over.
        this.packetCodec = new DataPacketHandler(macAddress, this.characteristicCallback);
        this.customServiceMode = false;
        this.lastPayload = null;
        this.waiting = false;
        this.wechatInited = false;
        this.notifyEnabled = false;
        // The device info's protocol type must name a ProtocolType constant, or valueOf throws
        // IllegalArgumentException.
        this.initialProtocol = ProtocolType.valueOf(deviceInfo.getProtocolType());
        this.upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
        this.upgradeFile = null;
        this.upgradeCallback = null;
        this.upgradeBlocked = false;

        updateState(DeviceConnectState.CONNECTING);

        BleManager2.getInstance().markConnecting(macAddress);
        BluetoothDevice bluetoothDevice = BleManager.getInstance().getCachedDevice(macAddress);

        // The cached device is refreshed only on even reconnect counts: 0, 2 and 4 refresh, while
        // 1 and 3 do not.
        if (bluetoothDevice != null && this.reconnectCount % 2 == 0) {
            BleManager.getInstance().refreshDevice(bluetoothDevice);
        }
        super.connect(macAddress, bluetoothQueue, this.gattCallback, flowStatus);

    }

    /**
     * 处理体动模式
     *
     * @param dataPacket
     */
    public final void handleSportsMode(DataPacket dataPacket) {
        String cmdType = dataPacket.getSourceData();

        boolean hasParameter = "AA01".equalsIgnoreCase(dataPacket.getProtocolTag());
        String payload = cmdType;
        // As in callbackDataPackage, the first four characters are stripped only for the AA01 tag.
        payload = hasParameter ? new String(dataPacket.getSourceData().substring(4)) : payload;
        // 体动 信息解析
        this.sportsMode = ModelUtils.parseSportsMode(payload);
        if (this.sportsMode == null) {
            String errMessage = "failed to parse sports mode,has exception...";
            this.postEvent(createEvent(this.name, errMessage, Warning_Message, null, false));
            return;
        }
        String serviceId = dataPacket.getServiceId();
        // 运动状态通知
        if (this.sportsMode.getNotifyType() == 1) {
            // The three aerobic types get no reply here, only a log saying that GPS state and
            // positioning confirmation are awaited.
            if (PedometerSportsType.AEROBIC_SPORT == this.sportsMode.getSportsType()
                    || PedometerSportsType.AEROBIC_SPORT_12 == this.sportsMode.getSportsType()
                    || PedometerSportsType.AEROBIC_SPORT_6 == this.sportsMode.getSportsType()) {
                String infoMessage = "waiting for gps state and positioning confirm......";
                this.postEvent(createEvent(this.name, infoMessage, Warning_Message, null, false));
            } else {
                // Other sports types are answered at once with the phone's current GPS status.
                PhoneGpsStatus gpsState = BleManager2.getInstance().getGpsStatus();
                String infoMessage = "response sport notify with gps status:" + gpsState;
                postEvent(createEvent(this.name, infoMessage, Warning_Message, null, false));
                byte[] content = ByteUtil2.buildSportsModeResponse(this.sportsMode, gpsState);
                byte[] packetData = this.packetCodec.buildPacket(serviceId, content, lastPayload);
                this.sendPacket(packetData, false, PacketProfile.PACKET_RESPONSE_COMMAND,
                        com.calrovia.ble.b.a.c.RESPONSE_A5_DATA_CONFIRM);
            }
        } else if (this.sportsMode.getNotifyType() == 2) {
            String infoMessage = "response sport status notify...";
            this.postEvent(createEvent(this.name, infoMessage, Warning_Message, null, false));
            // Status notifications of type 2 are answered without GPS status. Any notify type
            // other than 1 or 2 gets no reply.
            byte[] content = ByteUtil2.buildSportsModeResponse(this.sportsMode, null);
            byte[] packetData = this.packetCodec.buildPacket(serviceId, content, lastPayload);
            this.sendPacket(packetData, false, PacketProfile.PACKET_RESPONSE_COMMAND,
                    com.calrovia.ble.b.a.c.RESPONSE_A5_DATA_CONFIRM);
        }

    }

    @Override
    public void connectBluetooth(BluetoothDevice bluetoothDevice, Queue valueQueue,
            boolean syncState, com.calrovia.ble.a.a_2 flowStatus) {
        // Applies the same FREE-flow and argument guards as connectDevice, plus resetting
        // serviceType to ALL and taking realtimeSyncEnabled from syncState.
        if (com.calrovia.ble.a.a_2.FREE != this.flowStatus) {
            String errorMsg = "failed to send connect device request,status error=" + this.flowStatus;
            postEvent(createEvent(deviceInfo.getMacAddress(), errorMsg, Warning_Message, null, false));
            return;
        }
        boolean deviceAvailable = bluetoothDevice != null && bluetoothDevice.getAddress() != null;
        boolean statusAvailable = valueQueue != null;

        if (!deviceAvailable || !statusAvailable) {
            String errorMsg = "failed to send connect device request with BluetoothDevice=" + bluetoothDevice;
            postEvent(createEvent(deviceInfo.getMacAddress(), errorMsg, Warning_Message, null, false));
            return;
        }

        this.customServiceMode = false;
        this.serviceType = GattServiceType.ALL;
        this.packetCodec = new DataPacketHandler(bluetoothDevice.getAddress(), this.characteristicCallback);
        this.realtimeSyncEnabled = syncState;
        this.lastPayload = null;
        this.waiting = false;
        initialProtocol = ProtocolType.valueOf(deviceInfo.getProtocolType());
        this.wechatInited = false;
        this.notifyEnabled = false;
        this.upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
        this.upgradeFile = null;
        this.upgradeCallback = null;
        this.upgradeBlocked = false;

        // WeChat pedometer protocols with real-time sync use the call service instead of ALL.
        if ((ProtocolType.WECHAT_CALL_PEDOMETER == this.initialProtocol
                || ProtocolType.WECHAT_PEDOMETER == this.initialProtocol) && syncState) {
            this.serviceType = GattServiceType.CALL_SERVICE;
        }

        updateState(DeviceConnectState.CONNECTING);

        BleManager2.getInstance().markConnecting(bluetoothDevice.getAddress());
        BluetoothDevice preDevice = BleManager.getInstance().getCachedDevice(bluetoothDevice.getAddress());
        if (preDevice != null && this.reconnectCount % 2 == 0) {
            BleManager.getInstance().refreshDevice(preDevice);
        }
        super.connect(bluetoothDevice.getAddress(), valueQueue, this.gattCallback, flowStatus);

    }

    @Override
    public void disconnect() {
        // Work stops and GATT closes before session state is released. The REQUEST status keeps
        // onDisconnected from firing.
        super.stopWorking();
        super.closeGatt();
        handleDisconnectStatus(DisconnectStatus.REQUEST);
    }

    @Override
    public void reconnect() {
        try {
            // An active upgrade blocks reconnects and sets upgradeBlocked, so nothing is attempted
            // until a later reconnect or connect clears it.
            if (DeviceUpgradeStatus.UPGRADING == this.upgradeStatus && this.upgradeFile != null
                    && this.upgradeCallback != null) {
                this.upgradeBlocked = true;
                String message = "no permission to reconnect device,upgrade status error >> " + this.upgradeStatus;
                postEvent(createTraceEvent(this.name, message, Reconnect_Message, null, false));
                return;
            }
            if (!BleManager.getInstance().isBluetoothEnabled()) {
                // With Bluetooth off, state 255 of BluetoothStateMonitor triggers handleReconnect.
                // In every case the attempt is then logged as failed and this method returns.
                if (BluetoothStateMonitor.state == 255) {
                    String message = "bluetooth state reset=" + BluetoothStateMonitor.state + "; init reconnect["
                            + this.name + "]";
                    postEvent(createEvent(this.name, message, Reconnect_Message, null, true));
                    handleReconnect();
                }
                String message = "failed to reconnect device,bluetooth unavailiable=" + BluetoothStateMonitor.state;
                postEvent(createTraceEvent(this.name, message, Reconnect_Message, null, false));
                return;
            }
            // Applies the same give-up rule as handleReconnect: stop, release, and hand the device
            // back to scanning.
            if (!super.canReconnect(5, 3)) {
                String message = "resume scanning=" + reconnectCount + " ;lastCacheTime:" + getLastCacheTime()
                        + "; from[" + this.name + "]";
                postEvent(createEvent(this.name, message, Cancel_Reconnect, null, true));
                handleDisconnectStatus(DisconnectStatus.REQUEST);
                stopWorking();
                getSyncCallback().onScanResumed(deviceInfo, this);
                return;
            }
            // The counter is incremented before connecting, so the refresh check in the connect
            // methods sees the new value; for example, 0 becomes 1 and no refresh happens.
            prepareReconnect();
            this.upgradeBlocked = false;
            this.reconnectCount++;
            String message = "reconnect syncing device[" + this.name + "]; count=" + reconnectCount;
            DebugLog.print(this, message, 1);
            BleLogger2.getInstance().log(this.name, Reconnect_Message, true, message, null);
            Queue queue = ConnectQueues.createConnectQueue(deviceInfo);
            BluetoothDevice device = BleManager.getInstance().getRemoteDevice(this.name);
            // A device from the adapter goes through connectBluetooth with the current flow
            // status. Otherwise connectDevice connects by address with SYNCING.
            if (device != null) {
                connectBluetooth(device, queue, realtimeSyncEnabled, flowStatus);
                return;
            }
            connectDevice(this.name, queue, com.calrovia.ble.a.a_2.SYNCING);
        } catch (Exception error) {
            error.printStackTrace();
            BleLogger2.getInstance().log(this.name, Warning_Message, false,
                    "failed to reconnect device,has exception...", null);
        }
    }

    @Override
    public void onConnectTimeout() {
        try {
            // A session that is already connected ignores the timeout.
            if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
                String message = "no permission to cancel device connection,state=" + connectState;
                postEvent(createConnectionEvent(this.name, message, Warning_Message, null, true));
                return;
            }
            if (!BleManager.getInstance().isBluetoothEnabled()) {
                postEvent(createTraceEvent(this.name, "unhandle connection request,bluetooth status error..",
                        Warning_Message, null, false));
                return;
            }
            // The pending connection is cancelled and the session marked FREE before the 5 second
            // pause on the calling thread.
            cancelConnection();
            releaseGatt();
            this.flowStatus = com.calrovia.ble.a.a_2.FREE;
            try {
                super.cancelled = false;
                Thread.sleep(5000L);
                if (gatt != null && !super.cancelled) {
                    int count = reconnectCount;
                    // count + count * 2 triples the counter, so 1 becomes 3 and 0 stays 0.
                    // Tripling keeps the parity, so the even/odd refresh check gives the same
                    // answer as before.
                    reconnectCount = count + count * 2;
                    handler.post(reconnectRunnable);
                }
            } catch (InterruptedException error) {
                BleLogger2.getInstance().log(this.name, Warning_Message, false,
                        "failed to reconnect device,has excception when thread sleep...", null);
                error.printStackTrace();
                if (gatt != null && !super.cancelled) {
                    handler.postDelayed(reconnectRunnable, 5000L);
                }
            }
        } catch (Exception error) {
            postEvent(createConnectionEvent(this.name, "faield to handle connection time out,has exception...",
                    Warning_Message, null, false));
            error.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message != null) {
            Object obj = message.obj;
            if (obj != null) {
                int arg1 = message.arg1;
                // arg1 3: voltage data, 1: data packet
                if (3 == arg1) {
                    byte[] voltageData = (byte[]) obj;
                    // The cache is updated even when no listener is waiting, so a later
                    // readVoltage can answer from it.
                    cachedVoltage = ModelUtils.parseVoltage(voltageData);
                    cachedVoltage.setSource(voltageData);
                    int flag = cachedVoltage.getFlag();
                    float voltage = cachedVoltage.getVoltage();
                    if (voltageCallback != null) {
                        int percent;
                        // When the 2 bit of the flag is set, the parsed percentage is used: flag 3
                        // (binary 11) uses it, while flag 1 makes ModelUtils estimate it from
                        // voltage and device info.
                        if ((flag & 2) == 2) {
                            percent = cachedVoltage.getBatteryPercent();
                        } else {
                            percent = ModelUtils.estimateBatteryPercent(deviceInfo, voltage);
                        }
                        voltageCallback.onPcmData(voltageData, flag, voltage, percent);
                        voltageCallback = null;
                        String logMessage = "call back voltage value >> [" + voltage + "," + percent + "%], flag="
                                + BitUtils.toBinaryString(flag);
                        BleLogger2.getInstance().log(this.name, Data_Parse, true, logMessage, null);
                    }
                } else if (1 == arg1) {
                    callbackDataPackage((DataPacket) obj);
                }
            }
        }
    }

    /**
     * send packet of wechat.
     *
     * @param packet   List<String>
     * @param profile
     */
    public final void sendWechatData(List<String> packet, com.calrovia.ble.b.a.c profile) {
        // Null or empty lists send nothing. Each entry is written on its own to the WeChat
        // characteristic after square brackets are removed; for example, "[0A0B]" becomes "0A0B".
        if (packet == null || packet.size() <= 0) {
            return;
        }

        UUID serviceUuid = BleConstants.WECHAT_SERVICE_UUID;
        UUID charUuid = BleConstants.WECHAT_CHARACTERISTIC_UUID;

        for (int index = 0; index < packet.size(); index++) {
            String command = packet.get(index).toString();
            command = command.replace("[", "").replace("]", "");
            this.writeHexCharacteristic(command, serviceUuid, charUuid, 2, PacketProfile.PACKET_RESPONSE_COMMAND,
                    profile);
        }
    }

    /**
     * send packet data to remote device.
     *
     * @param packet
     */
    @SuppressLint("InlinedApi")
    public final void sendPacket(byte[] packet, boolean standardMode, PacketProfile profile,
            com.calrovia.ble.b.a.c channel) {
        // Holds the same lock as handlePushCommand. With standardMode false and a protocol outside
        // A5 and the three WeChat types, both UUIDs stay null when passed to writeCharacteristic.
        synchronized (this) {

            UUID serviceUuid = null;
            UUID charUuid = null;

            if (standardMode) {
                serviceUuid = BleConstants.STANDARD_SERVICE_UUID;
                charUuid = BleConstants.STANDARD_CHARACTERISTIC_UUID;
            } else {
                if (this.protocolType == ProtocolType.A5) {
                    serviceUuid = BleConstants.A5_SERVICE_UUID;
                    charUuid = BleConstants.A5_CHARACTERISTIC_UUID;
                } else if (this.protocolType == ProtocolType.WECHAT_PEDOMETER
                        || this.protocolType == ProtocolType.WECHAT_CALL_PEDOMETER
                        || this.protocolType == ProtocolType.WECHAT_WEIGHT_SCALE) {
                    serviceUuid = BleConstants.WECHAT_SERVICE_UUID;
                    charUuid = BleConstants.WECHAT_CHARACTERISTIC_UUID;
                }
            }

            // 提交数据发送
            this.writeCharacteristic(packet, serviceUuid, charUuid, 2, profile, channel);
            // 继续数据同步
            this.continueSync();

        }
    }

    /**
     * 根据状态更新连接状态
     *
     * @param state 状态
     */
    public final void updateState(DeviceConnectState state) {
        // 状态更新
        this.setConnectState(state);

        // 处理蓝牙连接机制
        DeviceConnectState stateConnectFailed = DeviceConnectState.CONNECTED_FAILED;
        // Failure or disconnect reports the caller service UNAVAILABLE and fails a pending heart
        // rate listener with code 24. The exception is a SYNCING flow still at
        // SET_INDICATE_FOR_CHARACTERISTICS or CONNECT_DEVICE.
        if (stateConnectFailed == state || DeviceConnectState.DISCONNECTED == state) {
            if (this.getSyncCallback() != null) {
                this.getSyncCallback().onCallerServiceStateChanged(this.name, CallerServiceState.UNAVAILABLE);
            }
            boolean skipHeartRate = flowStatus == com.calrovia.ble.a.a_2.SYNCING
                    && (this.step == c.SET_INDICATE_FOR_CHARACTERISTICS
                        || this.step == c.CONNECT_DEVICE);
            if (!skipHeartRate) {
                this.callbackHeartRateSync(false, 24);
            }
        }
        // Only these four states reach onConnectionStateChanged; any other state is stored without
        // a callback.
        if (DeviceConnectState.CONNECTED_SUCCESS == state
                || DeviceConnectState.DISCONNECTED == state
                || stateConnectFailed == state
                || DeviceConnectState.CONNECTING == state) {
            if (this.getSyncCallback() != null) {
                this.getSyncCallback().onConnectionStateChanged(this.getDeviceAddress(), state, this);
            }
        }
    }

    // Without a registered listener nothing happens, not even the trace. The listener is cleared
    // after either outcome, so a second call delivers nothing.
    public final void callbackHeartRateSync(boolean dataSyncState, int failureCode) {
        if (heartRateCallback == null) {
            return;
        }
        String message = "callback realtime heart rate sync state=" + dataSyncState + "[" + failureCode + "]";
        postEvent(createTraceEvent(tag, message, Callback_Message, null, true));
        if (dataSyncState) {
            heartRateCallback.onSyncSuccess(this.name);
        } else {
            heartRateCallback.onSyncFailure(failureCode);
        }

        heartRateCallback = null;
    }

    /**
     * send call message command to remote device.
     *
     * @param phoneNumber       String
     * @param phoneState PhoneState
     */
    public final void sendCallMessage(String phoneNumber, PhoneState phoneState) {
        // Call messages always use the standard characteristic. A RINGING state sends the number
        // split into chunks by DataPacketHandler, each written separately. Any other state sends
        // one fixed six-byte command.
        UUID serviceUuid = BleConstants.STANDARD_SERVICE_UUID;
        UUID charUuid = BleConstants.STANDARD_CHARACTERISTIC_UUID;
        PacketProfile commandType = PacketProfile.PUSH_CALL_MESSAGE;
        com.calrovia.ble.b.a.c channel = com.calrovia.ble.b.a.c.RESPONSE_CALL_MESSAGE;
        if (phoneState == PhoneState.RINGING) {

            List<String> packetList = DataPacketHandler.buildPacketChunks(phoneNumber);
            if (packetList != null) {

                CallRecord message = new CallRecord();
                message.setTimestamp(System.currentTimeMillis());
                message.setType(1);
                for (String packet : packetList) {
                    this.writeCharacteristic(ByteUtils3.charsToBytes(packet.toCharArray()), serviceUuid, charUuid, 2,
                            commandType, channel);
                }

                // Syncing resumes here only if characteristic setup has finished.
                if (this.waiting) {
                    continueSync();
                }

            } else {
                // When no chunks can be built, nothing is written and only a debug line is
                // printed, with packetList appearing as null.
                String errMsg = "Warning,failed to send telephony call message to device..reason call message"
                        + packetList;
                DebugLog.print(this, errMsg, 1);
            }

        } else {

            byte[] command = new byte[]{0x01, 0x04, 0x01, (byte) 0x02, 0x00, 0x03};

            this.writeCharacteristic(command, serviceUuid, charUuid, 2, commandType, channel);

            // 继续数据同步
            if (this.waiting) {
                continueSync();
            }

        }
    }

    /**
     * Starts a firmware upgrade of the connected device.
     */
    public void upgradeDevice(File file, UpgradeListener listener) {
        // A disconnected session fails the listener at once with code 7.
        if (DeviceConnectState.CONNECTED_SUCCESS != this.connectState) {
            String errMessage = "failed to upgrade device,not connected...";
            postEvent(createEvent(this.name, errMessage, Upgrade_Message, null, false));
            listener.onUpgradeStatus(this.name, DeviceUpgradeStatus.UPGRADE_FAILURE, 7);
            return;
        }

        // When prepareUpgrade returns false, the method ends here without calling the listener
        // itself.
        boolean upgradeMode = ProtocolRegistry.getInstance().prepareUpgrade(this.name, file, listener);
        if (!upgradeMode) {
            return;
        }

        boolean upgradeService = ProtocolRegistry.getInstance().isServiceUpgrade(file);

        // Service upgrades stay connected: status becomes UPGRADING and the "A701" characteristic
        // is set up, so the following handleCharacteristicNotify starts UpgradeManager.
        if (upgradeService) {
            String message = "enable upgrade service from sync worker...";
            postEvent(createTraceEvent(name, message, Upgrade_Message, null, true));

            this.upgradeFile = file;
            this.upgradeCallback = listener;
            this.upgradeStatus = DeviceUpgradeStatus.UPGRADING;

            List<String> uuidList = new ArrayList<>();
            uuidList.add("A701");
            super.setupCharacteristics(uuidList, this.gattService.getCharacteristicQueue());
        } else {
            // Otherwise the upgrade state is stored and the device disconnected. handleReconnect
            // starts such non-service upgrades once it finds syncing stopped.
            String infoMessage = "send cancel connection request for upgrade ...";
            postEvent(createEvent(this.name, infoMessage, Upgrade_Message, null, true));
            this.upgradeFile = file;
            this.upgradeCallback = listener;
            this.upgradeStatus = DeviceUpgradeStatus.UPGRADING;
            disconnect();
        }
    }
}
