/*
 * Builds ordered queues of BleCommand steps for Bluetooth device sessions: data sync,
 * authentication, upgrade mode, firmware update and file upload. createSyncQueue reads the
 * device's protocol type string and hands off to one per-protocol builder. The A2, A3 and A3_1
 * builders also pull optional payloads through getUserInfoBytes, getAlarmClockBytes,
 * getVibrationVoiceBytes and appendUserInfoCommands, which all read from CallMonitor.s(). Every
 * builder returns a new LinkedList, so a queue polls its steps in the order they were added. The
 * class keeps no state, and callers must handle null where no queue applies.
 */
package app.core;

import com.calrovia.ble.a.a_2;
import com.calrovia.ble.b.d.c;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Only static builders and no fields, so calls never share a queue and can run in any order.
 */
public final class DataSyncQueues {
    
    /**
     * Four steps, each with a null data argument: connect, enable indications, write upgrade mode,
     * then wait for data. It sends no file header or file data, unlike createFileUploadQueue and
     * createWechatUpgradeQueue.
     */
    public static Queue createUpgradeModeQueue() {
        Queue commands = new LinkedList<>();
        BleCommand command1 = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand command2 = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
        BleCommand command3 = new BleCommand(c.WRITE_UPGRADE_MODE_TO_DEVICE, null);
        BleCommand command4 = new BleCommand(c.WAITING_TO_RECEIVE_DATA, null);
        commands.add(command1);
        commands.add(command2);
        commands.add(command3);
        commands.add(command4);
        return commands;
    }
    
    /**
     * Compares the string case-insensitively with each ProtocolType's toString() in turn, and the
     * first match picks the builder. Null comes back in three cases: deviceInfo is null, the
     * protocol type is null or empty, or no constant matches. Only the first two are logged. For
     * example, a protocol string that differs from ProtocolType.A3.toString() only in letter case
     * still selects createA3SyncQueue.
     */
    public static Queue createSyncQueue(LsDeviceInfo deviceInfo) {
        // The length check sends an empty string to the logging branch, the same way null is
        // handled.
        if ((deviceInfo != null) && (deviceInfo.getProtocolType() != null) && (deviceInfo.getProtocolType().length() != 0)) {
            String protocolType = deviceInfo.getProtocolType();
            if (ProtocolType.A2.toString().equalsIgnoreCase(protocolType)) {
                return createA2SyncQueue(deviceInfo);
            }
            if (ProtocolType.A3.toString().equalsIgnoreCase(protocolType)) {
                return createA3SyncQueue(deviceInfo);
            }
            if (ProtocolType.A3_1.toString().equalsIgnoreCase(protocolType)) {
                return createA3OneSyncQueue(deviceInfo);
            }
            if (ProtocolType.A3_3.toString().equalsIgnoreCase(protocolType)) {
                // From this branch on, the builders take no deviceInfo, so their queues carry no
                // user, alarm or vibration payloads.
                return createA3ThreeMeasureQueue();
            }
            if (ProtocolType.A5.toString().equalsIgnoreCase(protocolType)) {
                return createA5Queue();
            }
            // Four WeChat protocol types share one queue, so a change to createWechatQueue affects
            // all four.
            if (ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocolType) || ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protocolType) || ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protocolType) || ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protocolType)) {
                return createWechatQueue();
            }
            if (ProtocolType.KITCHEN_PROTOCOL.toString().equalsIgnoreCase(protocolType)) {
                return createKitchenScaleQueue();
            }
            if (ProtocolType.GENERIC_FAT.toString().equalsIgnoreCase(protocolType)) {
                return createGenericFatQueue();
            }
            if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
                return createA6Queue();
            }
            if (ProtocolType.STANDARD.toString().equalsIgnoreCase(protocolType)) {
                return createStandardQueue();
            }
        } else {
            // Logged at level 1 with no class argument, unlike the getters below, which pass
            // DataSyncQueues.class.
            Logger3.log(null, "failed to get data sync protocol stack,info invalid...", 1);
        }
        // An unrecognised protocol string also ends here, without the log line above.
        return null;
    }
    
    /**
     * Matches by reference equality on the enum, so a null argument, or any type other than the
     * three handled, gives null. None of these queues begins with CONNECT_DEVICE. The
     * WECHAT_PEDOMETER queue equals createWechatQueue without its connect step, and the A5 queue
     * equals createA5Queue without its connect step.
     */
    public static Queue createAuthenticationQueue(ProtocolType protocolType) {
        Queue authenticationQueue;
        if (ProtocolType.WECHAT_PEDOMETER == protocolType) {
            authenticationQueue = new LinkedList();
            BleCommand cReadDeviceInfo = new BleCommand(c.READ_DEVICE_INFO, null);
            BleCommand cSetIndicateForCharacteristics = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
            BleCommand cWriteAuthResponse = new BleCommand(c.WRITE_AUTH_RESPONSE_FOR_WECHAT, null);
            BleCommand cWriteInitResponse = new BleCommand(c.WRITE_INIT_RESPONSE_FOR_WECHAT, null);
            BleCommand cWaitToReceiveData = new BleCommand(c.WAITING_TO_RECEIVE_DATA, null);
            authenticationQueue.add(cReadDeviceInfo);
            authenticationQueue.add(cSetIndicateForCharacteristics);
            authenticationQueue.add(cWriteAuthResponse);
            authenticationQueue.add(cWriteInitResponse);
            authenticationQueue.add(cWaitToReceiveData);
            return authenticationQueue;
        } else if (ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {
            authenticationQueue = new LinkedList();
            BleCommand cReadDeviceInfo = new BleCommand(c.READ_DEVICE_INFO, null);
            BleCommand cSetIndicateForCharacteristics = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
            BleCommand cWaitToSendCallMessage = new BleCommand(c.WAITING_TO_SEND_CALL_MESSAGE, null);
            authenticationQueue.add(cReadDeviceInfo);
            authenticationQueue.add(cSetIndicateForCharacteristics);
            authenticationQueue.add(cWaitToSendCallMessage);
            return authenticationQueue;
        } else if (ProtocolType.A5 != protocolType) {
            return null;
        } else {
            authenticationQueue = new LinkedList();
            BleCommand command1 = new BleCommand(c.READ_DEVICE_INFO, null);
            BleCommand command2 = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
            BleCommand command3 = new BleCommand(c.WRITE_AUTH_RESPONSE, null);
            BleCommand command4 = new BleCommand(c.WAITING_TO_RECEIVE_DATA, null);
            authenticationQueue.add(command1);
            authenticationQueue.add(command2);
            authenticationQueue.add(command3);
            authenticationQueue.add(command4);
            return authenticationQueue;
        }
    }
    
    // Adds the pedometer settings to write, followed by a "done" command if any were added.
    public static void appendUserInfoCommands(LsDeviceInfo deviceInfo, Queue commands) {
        // The user info is requested with the SYNCING event, and the map built from it has
        // DeviceConfigInfoType keys and byte[] values.
        PedometerUserInfo pedometerUserInfo = CallMonitor.s().U(deviceInfo, a_2.SYNCING);
        Map infoMap = CallMonitor.s().S(pedometerUserInfo);
        // A null or empty map returns without touching the queue, so no done command is added.
        if (infoMap != null && infoMap.size() != 0) {
            boolean needAddingUserInfoDoneCommand = false;
            // Commands are appended in the map's iteration order, so the order of the four writes
            // depends on the Map implementation that S returns.
            for (Map.Entry infoEntry : (Set<Map.Entry>) infoMap.entrySet()) {
                DeviceConfigInfoType infoType = (DeviceConfigInfoType) infoEntry.getKey();
                byte[] message = (byte[]) infoEntry.getValue();
                // Entries with a null byte array are skipped, and so is any key other than the
                // four checked below. Neither counts toward the done command.
                if (message != null) {
                    // The four checks are separate ifs, but one entry has one key, so at most one
                    // of them matches per entry.
                    if (infoType == DeviceConfigInfoType.A2_PEDOMETER_USER_MESSAGE) {
                        Logger3.log(null, ("set user message to pedometer :" + ByteUtils3.C(message)), 2);
                        commands.add(new BleCommand(c.WRITE_USER_MESSAGE_TO_PEDOMETER, message));
                        needAddingUserInfoDoneCommand = true;
                    }
                    if (infoType == DeviceConfigInfoType.A2_PEDOMETER_WEEK_TARGET_STATE) {
                        Logger3.log(null, ("set target state to pedometer :" + ByteUtils3.C(message)), 2);
                        commands.add(new BleCommand(c.WRITE_TARGET_STATE_TO_PEDOMETER, message));
                        needAddingUserInfoDoneCommand = true;
                    }
                    if (infoType == DeviceConfigInfoType.A2_PEDOMETER_CURRENT_STATE) {
                        Logger3.log(null, ("set current state to pedometer :" + ByteUtils3.C(message)), 2);
                        commands.add(new BleCommand(c.WRITE_CURRENT_STATE_TO_PEDOMETER, message));
                        needAddingUserInfoDoneCommand = true;
                    }
                    if (infoType == DeviceConfigInfoType.A2_PEDOMETER_UNIT_CONVERSION) {
                        Logger3.log(null, ("set unit conversion  to pedometer :" + ByteUtils3.C(message)), 2);
                        commands.add(new BleCommand(c.WRITE_UNIT_CONVERSION_TO_PEDOMETER, message));
                        needAddingUserInfoDoneCommand = true;
                    }
                }
            }
            // The done command is appended once, after all the writes. For example, a map holding
            // a user message and a unit conversion adds two writes and then one
            // WRITE_PEDOMETER_USER_INFO_DONE, three commands in all.
            if (needAddingUserInfoDoneCommand) {
                commands.add(new BleCommand(c.WRITE_PEDOMETER_USER_INFO_DONE, null));
                return;
            }
            return;
        }
    }
    
    /**
     * Returns the bytes from userInfoData.c() only for device type "01" or "02". It returns null
     * when no data is found, when the type is null or empty, or when the type is any other value.
     * deviceInfo is dereferenced without a check, so callers must pass a non-null device.
     */
    public static byte[] getUserInfoBytes(LsDeviceInfo deviceInfo, a_2 resolveEvent) {
        StringBuilder builder;
        UserInfoData userInfoData = CallMonitor.s().c0(deviceInfo, resolveEvent);
        String deviceType = deviceInfo.getDeviceType();
        // The data fetch runs before this check, so it happens even when the type later causes a
        // null result.
        if ((userInfoData == null) || (deviceType == null) || (deviceType.length() == 0)) {
            return null;
        }
        // The "02" and "01" branches return the same call and differ only in the label written to
        // the log at level 3.
        if (deviceType.equals("02")) {
            builder = new StringBuilder();
            builder.append("custom  fat scale user info : ");
            builder.append(userInfoData.toString());
            Logger3.log(DataSyncQueues.class, builder.toString(), 3);
            return userInfoData.c();
        } else if (!deviceType.equals("01")) {
            return null;
        } else {
            builder = new StringBuilder();
            builder.append("custom user info : ");
            builder.append(userInfoData.toString());
            Logger3.log(DataSyncQueues.class, builder.toString(), 3);
            return userInfoData.c();
        }
    }
    
    /**
     * Returns alarm bytes only for device type "04", and null for every other type or when no
     * alarm data exists.
     */
    public static byte[] getAlarmClockBytes(LsDeviceInfo deviceInfo, a_2 resolveEvent) {
        AlarmClockData alarmClockData = CallMonitor.s().q(deviceInfo, resolveEvent);
        String deviceType = deviceInfo.getDeviceType();
        if ((alarmClockData == null) || (deviceType == null) || (deviceType.length() == 0)) {
            return null;
        }
        if (!deviceType.equals("04")) {
            return null;
        }
        Logger3.log(DataSyncQueues.class, "write pedometer alarm clock...", 3);
        return alarmClockData.a();
    }
    
    /**
     * Returns vibration bytes only for device type "01". Combined with getUserInfoBytes, a "01"
     * device in the A2 sync gets user info and vibration writes but no alarm write.
     */
    public static byte[] getVibrationVoiceBytes(LsDeviceInfo deviceInfo, a_2 resolveEvent) {
        VibrationVoiceData vibrationVoiceData = CallMonitor.s().j0(deviceInfo, resolveEvent);
        String deviceType = deviceInfo.getDeviceType();
        if ((vibrationVoiceData == null) || (deviceType == null) || (deviceType.length() == 0)) {
            return null;
        }
        if (!deviceType.equals("01")) {
            return null;
        }
        Logger3.log(DataSyncQueues.class, "write weight scale vibration voice...", 3);
        return vibrationVoiceData.a();
    }
    
    /**
     * Ten steps: connect, enable indications, and a run of firmware-update writes, ending with a
     * wait for data.
     */
    public static Queue createFirmwareUpdateQueue() {
        Queue firmwareUpdateQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cSetIndicateForCharacteristics = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
        BleCommand cWriteStartDfu = new BleCommand(c.WRITE_START_DFU_COMMAND, null);
        BleCommand cWriteImageSize = new BleCommand(c.WRITE_IMAGE_SIZE_COMMAND, null);
        BleCommand cWriteInitDfu = new BleCommand(c.WRITE_INIT_DFU_COMMAND, null);
        BleCommand cWriteReceiveFirmwareImage = new BleCommand(c.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND, null);
        BleCommand cWriteValidateFirmware = new BleCommand(c.WRITE_VALIDATE_FIRMWARE_COMMAND, null);
        BleCommand cWriteActivateAndReset = new BleCommand(c.WRITE_ACTIVATE_AND_RESET_COMMAND, null);
        BleCommand cWriteFileData = new BleCommand(c.WRITE_FILE_DATA_TO_DEVICE, null);
        BleCommand cWaitToReceiveData = new BleCommand(c.WAITING_TO_RECEIVE_DATA, null);
        firmwareUpdateQueue.add(cConnectDevice);
        firmwareUpdateQueue.add(cSetIndicateForCharacteristics);
        firmwareUpdateQueue.add(cWriteStartDfu);
        firmwareUpdateQueue.add(cWriteImageSize);
        firmwareUpdateQueue.add(cWriteInitDfu);
        firmwareUpdateQueue.add(cWriteReceiveFirmwareImage);
        // The file-data write is queued between the receive-image and validate writes even though
        // it was built after them, because the add order, not the build order, decides the
        // sequence.
        firmwareUpdateQueue.add(cWriteFileData);
        firmwareUpdateQueue.add(cWriteValidateFirmware);
        firmwareUpdateQueue.add(cWriteActivateAndReset);
        firmwareUpdateQueue.add(cWaitToReceiveData);
        return firmwareUpdateQueue;
    }
    
    /**
     * Connect is followed directly by the upgrade-mode write, with no indication step, and then
     * header, file data, verify, download-complete and start-upgrading notify, then a wait for
     * data.
     */
    public static Queue createFileUploadQueue() {
        Queue fileUploadQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cWriteUpgradeMode = new BleCommand(c.WRITE_UPGRADE_MODE_TO_DEVICE, null);
        BleCommand cWriteUpgradeFileHeader = new BleCommand(c.WRITE_UPGRADE_FILE_HEADER, null);
        BleCommand cWriteFileData = new BleCommand(c.WRITE_FILE_DATA_TO_DEVICE, null);
        BleCommand cWriteStartVerify = new BleCommand(c.WRITE_START_VERIFY_COMMAND, null);
        BleCommand cWriteFileDownloadComplete = new BleCommand(c.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND, null);
        BleCommand cWriteStartUpgradingNotify = new BleCommand(c.WRITE_START_UPGRADING_NOTIFY_COMMAND, null);
        BleCommand cWaitToReceiveData = new BleCommand(c.WAITING_TO_RECEIVE_DATA, null);
        fileUploadQueue.add(cConnectDevice);
        fileUploadQueue.add(cWriteUpgradeMode);
        fileUploadQueue.add(cWriteUpgradeFileHeader);
        fileUploadQueue.add(cWriteFileData);
        fileUploadQueue.add(cWriteStartVerify);
        fileUploadQueue.add(cWriteFileDownloadComplete);
        fileUploadQueue.add(cWriteStartUpgradingNotify);
        fileUploadQueue.add(cWaitToReceiveData);
        return fileUploadQueue;
    }
    
    /**
     * The same sequence as createFileUploadQueue, with an indication step and the WeChat auth
     * write inserted after connect.
     */
    public static Queue createWechatUpgradeQueue() {
        Queue commands = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cSetIndicateForCharacteristics = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
        BleCommand cWriteAuthResponse = new BleCommand(c.WRITE_AUTH_RESPONSE_FOR_WECHAT, null);
        BleCommand cWriteUpgradeMode = new BleCommand(c.WRITE_UPGRADE_MODE_TO_DEVICE, null);
        BleCommand cWriteUpgradeFileHeader = new BleCommand(c.WRITE_UPGRADE_FILE_HEADER, null);
        BleCommand cWriteFileData = new BleCommand(c.WRITE_FILE_DATA_TO_DEVICE, null);
        BleCommand cWriteStartVerify = new BleCommand(c.WRITE_START_VERIFY_COMMAND, null);
        BleCommand cWriteFileDownloadComplete = new BleCommand(c.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND, null);
        BleCommand cWriteStartUpgradingNotify = new BleCommand(c.WRITE_START_UPGRADING_NOTIFY_COMMAND, null);
        BleCommand cWaitToReceiveData = new BleCommand(c.WAITING_TO_RECEIVE_DATA, null);
        commands.add(cConnectDevice);
        commands.add(cSetIndicateForCharacteristics);
        commands.add(cWriteAuthResponse);
        commands.add(cWriteUpgradeMode);
        commands.add(cWriteUpgradeFileHeader);
        commands.add(cWriteFileData);
        commands.add(cWriteStartVerify);
        commands.add(cWriteFileDownloadComplete);
        commands.add(cWriteStartUpgradingNotify);
        commands.add(cWaitToReceiveData);
        return commands;
    }
    
    /**
     * Builds a fixed handshake: connect, enable notify, receive a random number, write the XOR
     * results, then write UTC time. Optional writes follow, and disconnect plus result processing
     * always close the queue. The UTC and disconnect payloads come from ByteUtil2 when the queue
     * is built, not when the step runs.
     */
    public static Queue createA2SyncQueue(LsDeviceInfo deviceInfo) {
        Queue syncQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cSetNotifyForCharacteristics = new BleCommand(c.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        BleCommand cReceiveRandomNumber = new BleCommand(c.RECEIVE_RANDOM_NUMBER, null);
        BleCommand cWriteXorResults = new BleCommand(c.WRITE_XOR_RESULTS, null);
        BleCommand cWriteUtcTime = new BleCommand(c.WRITE_UTC_TIME, ByteUtil2.A());
        BleCommand cWriteDisconnect = new BleCommand(c.WRITE_DISCONNECT, ByteUtil2.F());
        BleCommand cProcessingResults = new BleCommand(c.PROCESSING_UPLOADED_RESULTS, null);
        syncQueue.add(cConnectDevice);
        syncQueue.add(cSetNotifyForCharacteristics);
        syncQueue.add(cReceiveRandomNumber);
        syncQueue.add(cWriteXorResults);
        syncQueue.add(cWriteUtcTime);
        // All three getters receive the same SYNCING event, so they read the sync-time values.
        a_2 resolveEvent = a_2.SYNCING;
        byte[] userInfoBytes = getUserInfoBytes(deviceInfo, resolveEvent);
        byte[] alarmBytes = getAlarmClockBytes(deviceInfo, resolveEvent);
        byte[] vibrationBytes = getVibrationVoiceBytes(deviceInfo, resolveEvent);
        // The alarm write is queued before the user-info write even though it is fetched after it.
        if (alarmBytes != null) {
            syncQueue.add(new BleCommand(c.WRITE_ALARM_CLOCK, alarmBytes));
        }
        if (userInfoBytes != null) {
            syncQueue.add(new BleCommand(c.WRITE_USER_INFO, userInfoBytes));
        }
        if (vibrationBytes != null) {
            syncQueue.add(new BleCommand(c.WRITE_VIBRATION_VOICE, vibrationBytes));
        }
        // Calling equals on the literal tolerates a null device type. For a "04" device, the
        // user-info and vibration getters return null, so only the alarm write and the pedometer
        // settings can be added.
        if ("04".equals(deviceInfo.getDeviceType())) {
            appendUserInfoCommands(deviceInfo, syncQueue);
        }
        // Disconnect and result processing are appended last, after every optional write.
        syncQueue.add(cWriteDisconnect);
        syncQueue.add(cProcessingResults);
        return syncQueue;
    }
    
    /**
     * Unlike A2 and A3_1, the optional user-info write goes before the UTC time write. A3 has no
     * alarm, vibration or pedometer-setting steps.
     */
    public static Queue createA3SyncQueue(LsDeviceInfo deviceInfo) {
        Queue syncQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cSetNotifyForCharacteristics = new BleCommand(c.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        BleCommand cReceiveRandomNumber = new BleCommand(c.RECEIVE_RANDOM_NUMBER, null);
        BleCommand cWriteXorResults = new BleCommand(c.WRITE_XOR_RESULTS, null);
        BleCommand cWriteUtcTime = new BleCommand(c.WRITE_UTC_TIME, ByteUtil2.A());
        BleCommand cWriteDisconnect = new BleCommand(c.WRITE_DISCONNECT, ByteUtil2.F());
        BleCommand cProcessingResults = new BleCommand(c.PROCESSING_UPLOADED_RESULTS, null);
        syncQueue.add(cConnectDevice);
        syncQueue.add(cSetNotifyForCharacteristics);
        syncQueue.add(cReceiveRandomNumber);
        syncQueue.add(cWriteXorResults);
        byte[] userInfoBytes = getUserInfoBytes(deviceInfo, a_2.SYNCING);
        if (userInfoBytes != null) {
            syncQueue.add(new BleCommand(c.WRITE_USER_INFO, userInfoBytes));
        }
        syncQueue.add(cWriteUtcTime);
        syncQueue.add(cWriteDisconnect);
        syncQueue.add(cProcessingResults);
        return syncQueue;
    }
    
    /**
     * A broadcast-id write follows the XOR step, and the optional user-info write comes after UTC
     * time, just before disconnect.
     */
    public static Queue createA3OneSyncQueue(LsDeviceInfo deviceInfo) {
        Queue syncQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cSetNotifyForCharacteristics = new BleCommand(c.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        BleCommand cReceiveRandomNumber = new BleCommand(c.RECEIVE_RANDOM_NUMBER, null);
        BleCommand cWriteXorResults = new BleCommand(c.WRITE_XOR_RESULTS, null);
        BleCommand cWriteBroadcastIdOnSync = new BleCommand(c.WRITE_BROADCAST_ID_ON_SYNC, null);
        BleCommand cWriteUtcTime = new BleCommand(c.WRITE_UTC_TIME, ByteUtil2.A());
        BleCommand cWriteDisconnect = new BleCommand(c.WRITE_DISCONNECT, ByteUtil2.F());
        BleCommand cProcessingResults = new BleCommand(c.PROCESSING_UPLOADED_RESULTS, null);
        syncQueue.add(cConnectDevice);
        syncQueue.add(cSetNotifyForCharacteristics);
        syncQueue.add(cReceiveRandomNumber);
        syncQueue.add(cWriteXorResults);
        syncQueue.add(cWriteBroadcastIdOnSync);
        syncQueue.add(cWriteUtcTime);
        byte[] userInfoBytes = getUserInfoBytes(deviceInfo, a_2.SYNCING);
        if (userInfoBytes != null) {
            syncQueue.add(new BleCommand(c.WRITE_USER_INFO, userInfoBytes));
        }
        syncQueue.add(cWriteDisconnect);
        syncQueue.add(cProcessingResults);
        return syncQueue;
    }
    
    /**
     * The start-measure write is queued right after connect, before notifications are enabled and
     * before the random-number exchange, though it is built later.
     */
    public static Queue createA3ThreeMeasureQueue() {
        Queue syncQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cSetNotifyForCharacteristics = new BleCommand(c.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        BleCommand cReceiveRandomNumber = new BleCommand(c.RECEIVE_RANDOM_NUMBER, null);
        BleCommand cWriteXorResults = new BleCommand(c.WRITE_XOR_RESULTS, null);
        BleCommand cWriteUtcTime = new BleCommand(c.WRITE_UTC_TIME, ByteUtil2.A());
        BleCommand cWriteStartMeasureWeight = new BleCommand(c.WRITE_START_MEASURE_COMMAND_TO_DEVICE, null);
        BleCommand cWriteDisconnect = new BleCommand(c.WRITE_DISCONNECT, ByteUtil2.F());
        BleCommand cProcessingResults = new BleCommand(c.PROCESSING_UPLOADED_RESULTS, null);
        syncQueue.add(cConnectDevice);
        syncQueue.add(cWriteStartMeasureWeight);
        syncQueue.add(cSetNotifyForCharacteristics);
        syncQueue.add(cReceiveRandomNumber);
        syncQueue.add(cWriteXorResults);
        syncQueue.add(cWriteUtcTime);
        syncQueue.add(cWriteDisconnect);
        syncQueue.add(cProcessingResults);
        return syncQueue;
    }
    
    /**
     * Connect, read device info, enable indications, write the auth response, then wait for data.
     * No time write is sent.
     */
    public static Queue createA5Queue() {
        Queue syncQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cReadDeviceInfo = new BleCommand(c.READ_DEVICE_INFO, null);
        BleCommand cSetIndicateForCharacteristics = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
        BleCommand cWriteAuthResponse = new BleCommand(c.WRITE_AUTH_RESPONSE, null);
        BleCommand cWaitToReceiveData = new BleCommand(c.WAITING_TO_RECEIVE_DATA, null);
        syncQueue.add(cConnectDevice);
        syncQueue.add(cReadDeviceInfo);
        syncQueue.add(cSetIndicateForCharacteristics);
        syncQueue.add(cWriteAuthResponse);
        syncQueue.add(cWaitToReceiveData);
        return syncQueue;
    }
    
    /**
     * The same as createA5Queue except that the auth write uses the WeChat variant and a WeChat
     * init response follows it.
     */
    public static Queue createWechatQueue() {
        Queue syncQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cReadDeviceInfo = new BleCommand(c.READ_DEVICE_INFO, null);
        BleCommand cSetIndicateForCharacteristics = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
        BleCommand cWriteAuthResponse = new BleCommand(c.WRITE_AUTH_RESPONSE_FOR_WECHAT, null);
        BleCommand cWriteInitResponse = new BleCommand(c.WRITE_INIT_RESPONSE_FOR_WECHAT, null);
        BleCommand cWaitToReceiveData = new BleCommand(c.WAITING_TO_RECEIVE_DATA, null);
        syncQueue.add(cConnectDevice);
        syncQueue.add(cReadDeviceInfo);
        syncQueue.add(cSetIndicateForCharacteristics);
        syncQueue.add(cWriteAuthResponse);
        syncQueue.add(cWriteInitResponse);
        syncQueue.add(cWaitToReceiveData);
        return syncQueue;
    }
    
    /**
     * No time write and no random-number exchange. A kitchen-scale notify step sits between the
     * device-info read and result processing.
     */
    public static Queue createKitchenScaleQueue() {
        Queue commands = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cReadDeviceInfo = new BleCommand(c.READ_DEVICE_INFO, null);
        BleCommand cSetNotifyForKitchenScale = new BleCommand(c.OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE, null);
        BleCommand cProcessingResults = new BleCommand(c.PROCESSING_UPLOADED_RESULTS, null);
        commands.add(cConnectDevice);
        commands.add(cReadDeviceInfo);
        commands.add(cSetNotifyForKitchenScale);
        commands.add(cProcessingResults);
        return commands;
    }
    
    /**
     * The UTC time write is queued before notifications are enabled, which reverses the order
     * these commands were built in.
     */
    public static Queue createGenericFatQueue() {
        Queue commands = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cReadDeviceInfo = new BleCommand(c.READ_DEVICE_INFO, null);
        BleCommand cSetNotifyForCharacteristics = new BleCommand(c.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        BleCommand cWriteUtcTime = new BleCommand(c.WRITE_UTC_TIME, ByteUtil2.A());
        BleCommand cProcessingResults = new BleCommand(c.PROCESSING_UPLOADED_RESULTS, null);
        commands.add(cConnectDevice);
        commands.add(cReadDeviceInfo);
        commands.add(cWriteUtcTime);
        commands.add(cSetNotifyForCharacteristics);
        commands.add(cProcessingResults);
        return commands;
    }
    
    /**
     * Ten steps: two reads, indications, then two receive-and-respond pairs (auth, then init), a
     * start-measure step and a wait for data.
     */
    public static Queue createA6Queue() {
        Queue syncQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cReadDeviceInfo = new BleCommand(c.READ_DEVICE_INFO, null);
        BleCommand cReadFeatureInfo = new BleCommand(c.READ_FEATURE_INFO, null);
        BleCommand cSetIndicateForCharacteristics = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
        BleCommand cReceiveAuth = new BleCommand(c.RECEIVE_AUTH, null);
        BleCommand cSendAuthResponse = new BleCommand(c.WRITE_AUTH_RESPONSE, null);
        BleCommand cReceiveInit = new BleCommand(c.RECEIVE_INIT, null);
        BleCommand cSendInitResponse = new BleCommand(c.WRITE_INIT_RESPONSE, null);
        BleCommand cStartMeasure = new BleCommand(c.START_MEASURE_DATA, null);
        BleCommand cWaitToReceiveData = new BleCommand(c.WAITING_TO_RECEIVE_DATA, null);
        syncQueue.add(cConnectDevice);
        syncQueue.add(cReadDeviceInfo);
        syncQueue.add(cReadFeatureInfo);
        syncQueue.add(cSetIndicateForCharacteristics);
        syncQueue.add(cReceiveAuth);
        syncQueue.add(cSendAuthResponse);
        syncQueue.add(cReceiveInit);
        syncQueue.add(cSendInitResponse);
        syncQueue.add(cStartMeasure);
        syncQueue.add(cWaitToReceiveData);
        return syncQueue;
    }
    
    /**
     * The only queue here that ends by waiting for disconnect. Its time step, SYNCING_DEVICE_TIME,
     * has a null data argument, unlike the WRITE_UTC_TIME steps built elsewhere.
     */
    public static Queue createStandardQueue() {
        Queue syncQueue = new LinkedList();
        BleCommand cConnectDevice = new BleCommand(c.CONNECT_DEVICE, null);
        BleCommand cReadDeviceInfo = new BleCommand(c.READ_DEVICE_INFO, null);
        BleCommand cReadFeatureInfo = new BleCommand(c.READ_FEATURE_INFO, null);
        BleCommand cReadBatteryInfo = new BleCommand(c.READ_BATTERY_INFO, null);
        BleCommand cSyncingTime = new BleCommand(c.SYNCING_DEVICE_TIME, null);
        BleCommand cSetIndicateForCharacteristics = new BleCommand(c.SET_INDICATE_FOR_CHARACTERISTICS, null);
        BleCommand cWaitingForDisconnect = new BleCommand(c.WAITING_FOR_DISCONNECT, null);
        syncQueue.add(cConnectDevice);
        syncQueue.add(cReadDeviceInfo);
        syncQueue.add(cReadFeatureInfo);
        syncQueue.add(cReadBatteryInfo);
        syncQueue.add(cSyncingTime);
        syncQueue.add(cSetIndicateForCharacteristics);
        syncQueue.add(cWaitingForDisconnect);
        return syncQueue;
    }
}
