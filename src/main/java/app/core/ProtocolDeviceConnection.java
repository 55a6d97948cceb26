/*
 * Drives one device connection through a chain of steps. connect checks the current state, resets
 * the pairing fields through initState, may bond the device, and then calls startConnect with a
 * request queue. After each packet is written, handleWriteResult uses nextCommand to pick the next
 * step and either runs it through executeCommand or only stores it in currentCommand to wait for a
 * device event. Received packets reach handleMessage and go to the parser that initState builds.
 * handleRandomNumber and handleCharacteristicStatus share the notifyEnabled and randomReceived
 * flags to decide when syncing moves past notification setup.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.Queue;
import java.util.UUID;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class ProtocolDeviceConnection extends BaseDeviceConnection   {
	
	
	// Both callbacks are built after super(userKey) returns but before initialize and the rest of
	// the constructor run, so their constructors see this before deviceInfo and the other fields
	// are set up. Each instance creates them once and reuses them on every connect and reconnect.
	public BleGattCallbackBase connectionCallback =new ProtocolGattCallback(this);
	
	// Handed to each new DeviceDataParser in initState, so every parser reports back through this
	// one object.
	public final BaseCallback stateCallback=new StateCallbackImpl(this);
	
	// Written by the callbacks through setProtocolType. Case 23 of executeCommand and
	// handleCharacteristicStatus both branch on it.
	public ProtocolType protocolType;
	// Every writeCommand targets this service. handleWriteResult also logs part of its string
	// form, so it must be non-null by the time a WRITE_XOR_RESULTS write completes.
	public UUID  serviceUuid;
	// initState replaces it on every connect. handleMessage passes each received packet to it, so
	// it must exist before any arg1 == 2 message arrives.
	public DeviceDataParser packetSender;
	// Holds four bytes. handleRandomNumber fills them from a device packet, and case 11 of
	// executeCommand uses them with the device password.
	public byte[] randomKey;
	// Set only by handleRandomNumber and cleared by initState. In SYNCING,
	// handleCharacteristicStatus will not advance while this is false.
	public boolean randomReceived=false;
	// initState resets it to 0. When it is non-zero and operatingStatus is PAIRING, case 14 writes
	// it into byte 2 of the user-info payload.
	public int   userNumber;
	// Counts retries since the last disconnectWithStatus, which resets it to 0. reconnect gives up
	// once it reaches 3.
	public int   reconnectCount;
	// Case 23 sends its one-byte write only when this is true and protocolType is A3_3. In every
	// other case that step is skipped.
	public boolean  a3Enabled;
	
	public ProtocolDeviceConnection(String userKey,LsDeviceInfo deviceInfo,Context context ){
		super(userKey);
		// Receives the same key as super(userKey). No connect attempt is in progress until connect
		// is called.
		super.initialize(userKey, deviceInfo, context);
		reconnectCount=0;
		// Both requests start null. Cases that read currentRequest.getPayload() therefore need a
		// request in place before they run.
		pendingRequest=null;
		currentRequest=null;
		a3Enabled=false;
	}
	
	// Each refusal below only logs and returns, so a rejected connect leaves all state as it was
	// and sends no event.
	@Override
	public void connect(String requestKey, Queue requestQueue,com.calrovia.ble.a.a_2 bindState) {
		
		// 不是空闲状态
		if (com.calrovia.ble.a.a_2.FREE!=operatingStatus) {
			String reason="failed to send connect device request,status error="+operatingStatus;
			printLog(formatMessage( deviceInfo.getMacAddress(), reason,com.calrovia.ble.a.c.a.a_2.Warning_Message, null, false));
			return;
		}
		
		// checkBluetoothAddress accepts only upper-case colon-separated form, so
		// "00:11:22:AA:BB:CC" passes and "00:11:22:aa:bb:cc" is rejected.
		if (!BluetoothAdapter.checkBluetoothAddress(requestKey)
				||(requestQueue == null)) {
			String reason="failed to send connect device request with address="+requestKey;
			printLog(formatMessage( deviceInfo.getMacAddress(),reason,com.calrovia.ble.a.c.a.a_2.Warning_Message, null, false));
					return;
		}
     
		// Must run before startConnect so the fresh parser and cleared random key exist before the
		// first packet or random number arrives.
		this.initState();
		BluetoothDevice device = BleManager.getInstance().getRemoteDevice(requestKey);
		// Bonding is attempted only when the address resolves to a device and deviceInfo allows
		// binding. Otherwise the connect goes ahead without bonding.
		if(device!=null&&deviceInfo!=null&&deviceInfo.isSupportedBinding())
		  BleManager.getInstance().bondDevice(device); 
		
		// bindState is passed through unchanged. reconnect passes SYNCING here.
		super.startConnect(requestKey, requestQueue, connectionCallback, bindState);
		
	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		// This connection type reports no upgrade status to callers.
		return null;
	}
	
	// Stays null until the first getCommandSwitchTable call fills it. Every later call returns the
	// same array.
	public static int[] commandSwitchTable;

	// Maps command ordinals to the case numbers used by executeCommand.
	public static int[] getCommandSwitchTable() {
		int[] cached = commandSwitchTable;
		if (cached != null) {
			return cached;
		} else {
			// The array has one slot per constant. Slots that are never assigned stay 0, which
			// matches no case in executeCommand, so such steps fall to the default branch and
			// disconnect with CANCEL.
			int[] table = new int[com.calrovia.ble.b.d.c.values().length];

			// Each assignment catches NoSuchFieldError on its own, so a constant missing at run
			// time leaves only its slot at 0 and the rest of the table is still built.
			try {
				// Maps to 2, for which executeCommand has no case, so running CONNECT_DEVICE
				// through executeCommand ends in a CANCEL disconnect.
				table[com.calrovia.ble.b.d.c.CONNECT_DEVICE.ordinal()] = 2;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.FREE.ordinal()] = 1;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				// Maps to 8, whose branch does the same as the 6 used for
				// SET_NOTIFY_FOR_CHARACTERISTICS.
				table[com.calrovia.ble.b.d.c.OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE.ordinal()] = 8;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.PROCESSING_PAIRED_RESULTS.ordinal()] = 30;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.PROCESSING_UPLOADED_RESULTS.ordinal()] = 31;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.READ_BATTERY_INFO.ordinal()] = 70;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.READ_CURRENT_TIME.ordinal()] = 71;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.READ_DEVICE_ID.ordinal()] = 35;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				// Maps to 3. Case 3 reads the device info service when the device has one and
				// otherwise moves straight to the next step.
				table[com.calrovia.ble.b.d.c.READ_DEVICE_INFO.ordinal()] = 3;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.READ_FEATURE_INFO.ordinal()] = 4;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.RECEIVE_AUTH.ordinal()] = 52;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.RECEIVE_BIND_RESULT.ordinal()] = 41;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.RECEIVE_CONFIRM_PAIR.ordinal()] = 32;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.RECEIVE_INIT.ordinal()] = 53;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.RECEIVE_PASSWORD.ordinal()] = 5;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				// Maps to 10. Case 10 sends nothing and only moves on to the next step.
				table[com.calrovia.ble.b.d.c.RECEIVE_RANDOM_NUMBER.ordinal()] = 10;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.RECEIVE_REGISTER_RESULT.ordinal()] = 39;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.RECEIVE_UNBIND_RESULT.ordinal()] = 45;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.REQUEST_BIND_STATE.ordinal()] = 42;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.REQUEST_DEVICE_ID.ordinal()] = 37;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.REQUEST_UNBIND_STATE.ordinal()] = 43;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.SET_INDICATE_FOR_CHARACTERISTICS.ordinal()] = 7;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.SET_NOTIFY_FOR_CHARACTERISTICS.ordinal()] = 6;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.START_MEASURE_DATA.ordinal()] = 51;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.SYNCING_DEVICE_TIME.ordinal()] = 72;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.USER_INFO_CONFIRM.ordinal()] = 73;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WAITING_FOR_DISCONNECT.ordinal()] = 20;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WAITING_TO_RECEIVE_DATA.ordinal()] = 49;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WAITING_TO_SEND_CALL_MESSAGE.ordinal()] = 50;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_ACTIVATE_AND_RESET_COMMAND.ordinal()] = 61;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_ALARM_CLOCK.ordinal()] = 15;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE.ordinal()] = 46;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE_FOR_WECHAT.ordinal()] = 47;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_BIND_NOTICE.ordinal()] = 40;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_BIND_USER_NUMBER.ordinal()] = 12;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_BROADCAST_ID.ordinal()] = 9;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_BROADCAST_ID_ON_SYNC.ordinal()] = 29;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_CURRENT_STATE_FOR_PEDOMETER_A2.ordinal()] = 22;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_CURRENT_STATE_TO_PEDOMETER.ordinal()] = 25;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_DELETE_USER_RECORD.ordinal()] = 18;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_DEVICE_UNIT.ordinal()] = 19;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_DISCONNECT.ordinal()] = 17;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_FILE_BLOCK_CONFIRM_COMMAND.ordinal()] = 64;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_FILE_DATA_TO_DEVICE.ordinal()] = 62;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND.ordinal()] = 66;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_IMAGE_SIZE_COMMAND.ordinal()] = 58;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_INIT_DFU_COMMAND.ordinal()] = 57;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_INIT_RESPONSE.ordinal()] = 54;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_INIT_RESPONSE_FOR_WECHAT.ordinal()] = 48;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_PAIR_CONFIRM_RESULT.ordinal()] = 33;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_PEDOMETER_USER_INFO_DONE.ordinal()] = 28;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_RANDOM_NUMBER_CHECK_RESULT.ordinal()] = 34;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND.ordinal()] = 59;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_REGISTER.ordinal()] = 38;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_START_DFU_COMMAND.ordinal()] = 56;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_START_MEASURE_COMMAND_TO_DEVICE.ordinal()] = 23;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_START_UPGRADING_NOTIFY_COMMAND.ordinal()] = 67;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_START_VERIFY_COMMAND.ordinal()] = 65;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_TARGET_STATE_TO_PEDOMETER.ordinal()] = 26;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_UNBIND_NOTICE.ordinal()] = 44;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_UNBIND_USER_NUMBER.ordinal()] = 13;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_UNIT_CONVERSION_TO_PEDOMETER.ordinal()] = 27;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_UPGRADE_FILE_HEADER.ordinal()] = 63;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_UPGRADE_MODE_TO_DEVICE.ordinal()] = 55;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_USER_INFO.ordinal()] = 14;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_USER_MESSAGE_TO_PEDOMETER.ordinal()] = 24;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_UTC_TIME.ordinal()] = 16;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_VALIDATE_FIRMWARE_COMMAND.ordinal()] = 60;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_VIBRATION_VOICE.ordinal()] = 21;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_VP_PAIR_CONFIRM_RESULT.ordinal()] = 36;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_WIFI_PASSWORD.ordinal()] = 69;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				table[com.calrovia.ble.b.d.c.WRITE_WIFI_SSID.ordinal()] = 68;
			} catch (NoSuchFieldError ignored) {
				;
			}

			try {
				// Maps to 11, the branch that encrypts the password with randomKey.
				table[com.calrovia.ble.b.d.c.WRITE_XOR_RESULTS.ordinal()] = 11;
			} catch (NoSuchFieldError ignored) {
				;
			}

			// Stores the built table in the shared field and returns it in the same step.
			return commandSwitchTable = table;
		}
	}

	// Static accessors used by the connection's callback classes.
	public static void callResetGatt(ProtocolDeviceConnection connection) {
		connection.resetGatt();
	}

	public static void setOperatingStatus(ProtocolDeviceConnection connection, com.calrovia.ble.a.a_2 status) {
		// Changes operatingStatus directly. connect compares against this same field, so setting
		// anything other than FREE makes connect refuse.
		connection.operatingStatus = status;
	}

	public static void callExecuteCommand(ProtocolDeviceConnection connection, com.calrovia.ble.b.d.c cmd) {
		connection.executeCommand(cmd);
	}

	public static void callHandleCharacteristicStatus(ProtocolDeviceConnection connection, CharacteristicStatus status) {
		connection.handleCharacteristicStatus(status);
	}

	public static void callHandleConnectState(ProtocolDeviceConnection connection, DeviceConnectState state) {
		connection.handleConnectState(state);
	}

	public static void callDisconnectWithStatus(ProtocolDeviceConnection connection, DisconnectStatus status) {
		connection.disconnectWithStatus(status);
	}

	public static void setProtocolType(ProtocolDeviceConnection connection, ProtocolType type) {
		connection.protocolType = type;
	}

	public static void setServiceUuid(ProtocolDeviceConnection connection, UUID uuid) {
		connection.serviceUuid = uuid;
	}

	public static void callWriteCharacteristic(ProtocolDeviceConnection connection, UUID serviceId, UUID characteristicId, byte[] data) {
		connection.writeCharacteristic(serviceId, characteristicId, data);
	}

	public static void setNotifyEnabled(ProtocolDeviceConnection connection, boolean enabled) {
		// handleRandomNumber and handleCharacteristicStatus only advance syncing when this flag is
		// true.
		connection.notifyEnabled = enabled;
	}

	public static void callHandleRandomNumber(ProtocolDeviceConnection connection, byte[] data) {
		connection.handleRandomNumber(data);
	}

	public static boolean isReadyOf(ProtocolDeviceConnection connection) {
		return connection.isReady();
	}

	public static HandlerThread handlerThreadOf(ProtocolDeviceConnection connection) {
		return connection.handlerThread;
	}

	public static String deviceAddressOf(ProtocolDeviceConnection connection) {
		return connection.deviceAddress;
	}

	public static String deviceKeyOf(ProtocolDeviceConnection connection) {
		return connection.getDeviceKey();
	}

	public static void callStopConnect(ProtocolDeviceConnection connection) {
		connection.stopConnect();
	}

	public static ProtocolType protocolTypeOf(ProtocolDeviceConnection connection) {
		return connection.protocolType;
	}

	public static com.calrovia.ble.b.d.c currentCommandOf(ProtocolDeviceConnection connection) {
		return connection.currentCommand;
	}

	public static Handler handlerOf(ProtocolDeviceConnection connection) {
		return connection.handler;
	}

	public static DeviceEventCallback eventCallbackOf(ProtocolDeviceConnection connection) {
		return connection.getEventCallback();
	}

	public static LsDeviceInfo deviceInfoOf(ProtocolDeviceConnection connection) {
		return connection.deviceInfo;
	}

	public static Runnable delayedRunnableOf(ProtocolDeviceConnection connection) {
		return connection.delayedRunnable;
	}

	public static UUID serviceUuidOf(ProtocolDeviceConnection connection) {
		return connection.serviceUuid;
	}

	public static com.calrovia.ble.b.d.c nextCommandOf(ProtocolDeviceConnection connection) {
		return connection.nextCommand();
	}

	public static void callHandleWriteResult(ProtocolDeviceConnection connection) {
		connection.handleWriteResult();
	}

	public static com.calrovia.ble.a.a_2 operatingStatusOf(ProtocolDeviceConnection connection) {
		return connection.operatingStatus;
	}

	public static void callOnPacketSent(ProtocolDeviceConnection connection) {
		connection.onPacketSent();
	}
	
	/**
	 * Resets the pairing state before a new connection.
	 */
	public final void initState(){
		// Clears the notification flag so a value left from an earlier attempt cannot let syncing
		// advance early.
		notifyEnabled=false;
		// A new four-byte array, which handleRandomNumber fills later. Case 11 needs this array to
		// be non-null.
		randomKey=new byte[4];
		userNumber=0;
		randomReceived=false;
		// A new parser tied to the current deviceInfo, so packets from this attempt are parsed
		// against this device.
		packetSender=new DeviceDataParser(deviceInfo,this.stateCallback);
	}
	
	public final void notifyUserInfo(){
		DeviceEventCallback dataListener =getEventCallback();
		// Nothing is reported when no event callback is set.
		if(dataListener!=null ){
			// deviceType must be non-null here, or equals throws.
			String deviceType  =deviceInfo.getDeviceType();
			if(deviceType.equals("04") )  //  pedometer
			{
				
				PedometerUserInfo userInfo = BleManager2.getInstance().getPedometerUserInfo(deviceInfo, com.calrovia.ble.a.a_2.SYNCING);
				// With no stored pedometer info the method returns without reporting anything.
				if(userInfo==null) return;
				dataListener.onUserInfo(deviceInfo, userInfo.getDeviceId(), ProductUserInfoType.PEDOMETER_USER_INFO);
			}
			else if(deviceType.equals("02")||deviceType.equals("01"))
			{  
				
				// For these types, up to two items are reported. The weight user info goes out
				// only if present, and a missing weight entry does not stop the vibration-voice
				// report below.
				UserInfoData userInfo =BleManager2.getInstance().getWeightUserInfo(deviceInfo.getMacAddress());
				if(userInfo!=null)
					dataListener.onUserInfo(deviceInfo, userInfo.getContent(), ProductUserInfoType.WEIGHT_USER_INFO);
				if(BleManager2.getInstance().getVibrationVoice(deviceInfo.getMacAddress())==null)
					return;
				dataListener
						.onUserInfo(deviceInfo, BleManager2.getInstance().getVibrationVoice(deviceInfo.getMacAddress()).getContent(), ProductUserInfoType.VIBRATION_VOICE);
			}
		}
	}
	
	public final void handleWriteResult(){
		
		// Runs after a packet write completes. Each branch decides whether to run the next step
		// now or only store it in currentCommand and wait for a device event.
		if (this.currentCommand==com.calrovia.ble.b.d.c.WRITE_XOR_RESULTS){
			com.calrovia.ble.b.d.c nextCMD =nextCommand();
			// When binding the user number comes next, the step is only recorded, and something
			// outside this method must start it.
			if( (nextCMD==com.calrovia.ble.b.d.c.WRITE_BIND_USER_NUMBER)){
				 // Characters 4 to 7 of the UUID string are logged, for example "abcd" from
				 // "0000abcd-0000-1000-8000-00805f9b34fb".
				 Logger3.log(this, "Pro(A3)-Pair,service uuid-"+serviceUuid.toString().substring(4, 8),
								3);
				this.currentCommand=nextCMD;
			}
			else{
				Logger3.log(this, "Pro(A2)-Pair,service uuid-"+serviceUuid.toString().substring(4, 8),
									3);
				executeCommand(nextCMD);
			}
			
		 return;
		}
		// The stored user info is reported before moving on, so listeners learn what was just
		// written.
		if (this.currentCommand==com.calrovia.ble.b.d.c.WRITE_USER_INFO){
			notifyUserInfo();
			executeCommand(nextCommand());
			return;
		}
		if (this.currentCommand==com.calrovia.ble.b.d.c.WRITE_VIBRATION_VOICE){
		   notifyUserInfo();
		   executeCommand(nextCommand());
		   return;
		}
		// The alarm data is reported only when both a listener and stored data exist. The sequence
		// advances either way.
		if(this.currentCommand==com.calrovia.ble.b.d.c.WRITE_ALARM_CLOCK){
			
			AlarmClockData alarmClockData =BleManager2.getInstance().getAlarmClock(deviceInfo, com.calrovia.ble.a.a_2.SYNCING);
			DeviceEventCallback dataListener= getEventCallback();
			if(dataListener!=null&& alarmClockData!=null){
				dataListener.onUserInfo(deviceInfo,alarmClockData.getContent(),ProductUserInfoType.PEDOMETER_ALARM_CLOCK);
			}
			executeCommand(nextCommand());
			return;
		}
		if(this.currentCommand==com.calrovia.ble.b.d.c.WRITE_UTC_TIME){
			
			// The protocol is compared by its string form, so getProtocolType must be non-null.
			// For this protocol the next step is only stored, to wait for the device.
			if(deviceInfo.getProtocolType().equals(ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString()))
			{
				this.currentCommand=nextCommand();
				return;
			}
			else
			{
				executeCommand(nextCommand());
				return;
			}
		}
		if(this.currentCommand==com.calrovia.ble.b.d.c.WRITE_START_MEASURE_COMMAND_TO_DEVICE){
			// Posts arg1 = 1 with obj = true to the handler before running the next step.
			// handleMessage drops messages whose obj is null, so obj must be set.
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			msg.obj = true;
			handler.sendMessage(msg);
			 executeCommand(nextCommand());
		 	return;
		}
		if(this.currentCommand==com.calrovia.ble.b.d.c.WRITE_DISCONNECT){
		    // After a disconnect write the next step is only recorded, not run.
		    this.currentCommand=nextCommand();
			return;
		}
		// Any other completed write moves straight on to the next step.
		executeCommand(nextCommand());
		return;
	}
	
	/**
	 * Sends or handles the given command.
	 * @param cmd the command to run
	 */
	public final void executeCommand( com.calrovia.ble.b.d.c cmd){
		// cmd must be non-null. Skip branches call executeCommand(nextCommand()) recursively, so a
		// run of skipped steps nests one call per step.
		switch (getCommandSwitchTable()[cmd.ordinal()]) {
		case 3:
			if(  hasDeviceInfoService() ){
				super.readCharacteristic(BleConstants.DEVICE_INFO_SERVICE);
			}else{
				executeCommand(nextCommand());
			}
			break;
		case 6:
			// The flag is cleared before enabling notifications, so it can only turn true again
			// after this enable request.
			notifyEnabled=false;
			super.enableNotify(null, ResultCodes.getDefault());
			break;
		case 8:
			notifyEnabled=false;
			super.enableNotify(null, ResultCodes.getDefault());
			break;
		case 10:
			executeCommand(nextCommand());
			break;
		case 11:
			// Needs both the device password and the random key. Without them the connection is
			// cancelled instead of sending a packet.
			if (deviceInfo.getPassword() != null && randomKey != null) {
				byte[] pwd = ByteUtil2.encryptPassword(deviceInfo.getPassword(),randomKey);
				writeCommand(pwd);
			} else {
				disconnectWithStatus(DisconnectStatus.CANCEL);
			}
			break;
		case 14:
			byte[] userInfo =currentRequest.getPayload();
			// The payload is changed only in PAIRING, only when it is longer than 3 bytes, and
			// only when userNumber is non-zero. For example, a 10-byte payload with userNumber 2
			// gets 0x02 at index 2.
			if(  com.calrovia.ble.a.a_2.PAIRING==operatingStatus){
				if (userInfo != null && userInfo.length > 3 && userNumber != 0) {
					userInfo[2] = (byte) userNumber;
				}
			}
			writeCommand(userInfo);
			break;
		case 15:
			// This branch and the ones after it write the payload of currentRequest unchanged, so
			// currentRequest must be set when they run.
			byte[] alarmData =currentRequest.getPayload();
			writeCommand(alarmData);
			break;
		case 16:
			byte[] utc =currentRequest.getPayload();
			writeCommand(utc);
			break;
		case 17:
			byte[] disconnected =currentRequest.getPayload();
			writeCommand(disconnected);
			break;
		case 21:
			byte[] otherInfo =currentRequest.getPayload();
			 writeCommand(otherInfo);
			break;
		 	
		case 22:
			byte[] payload=currentRequest.getPayload();
			writeCommand(payload);
			break;
		case 23:
			// The break inside this branch skips the else path. Any other protocol or a cleared
			// a3Enabled skips the step entirely.
			if (ProtocolType.A3_3 == protocolType&&a3Enabled) {
				writeCommand(new byte[] {(byte) 0x58  });
				break;
			}else{
				executeCommand(nextCommand());
			}
			break;
		case 24:
			 byte[] target =currentRequest.getPayload();
			 writeCommand(target);
			break;
		case 25:
			byte[] targetOther =currentRequest.getPayload();
			writeCommand(targetOther);
			break;
		case 26:
			byte[] condition =currentRequest.getPayload();
			writeCommand(condition);
			break;
		case 27:
			byte[] convert=currentRequest.getPayload();
			 writeCommand(convert);
			break;
		case 28:
			// Nothing is written at this step. Stored info is reported and the sequence moves on.
			notifyUserInfo();
			 executeCommand(nextCommand());
			break;
		case 29:
			byte[] boradCast =null;
			// hexStringToBytes runs only when the broadcast ID is non-empty.
			if(deviceInfo.getBroadcastID()!=null && deviceInfo.getBroadcastID().length()>0){
				boradCast =ByteUtil2.hexStringToBytes(deviceInfo.getBroadcastID());
			}
			 writeCommand(boradCast);
			break;
		case 31:
			Logger3.log(this, "Done,data upload finish...",
					1);
			// Both fields return to FREE, so a later connect call passes its status check.
			currentCommand=com.calrovia.ble.b.d.c.FREE;
			operatingStatus=com.calrovia.ble.a.a_2.FREE;
			break;
		case 49:
			// Nothing is sent. The sequence waits for measurement data to arrive as a received
			// packet.
			Logger3.log(this, "waiting to receive the measure data ...",
					2);
			break;
			
		default :
			// Reached by steps whose table slot is 0 and by mapped numbers that have no branch
			// here, such as 2 for CONNECT_DEVICE.
			disconnectWithStatus(DisconnectStatus.CANCEL);
			break;
		}
	}
	
	public final void handleCharacteristicStatus(CharacteristicStatus results) {
		 
		// For this protocol a pending start-measure step is only recorded, so the write happens
		// later rather than in this call.
		if (protocolType == ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL) {
			
			com.calrovia.ble.b.d.c nextCMD = nextCommand();
			if (( nextCMD == com.calrovia.ble.b.d.c.WRITE_START_MEASURE_COMMAND_TO_DEVICE)) {
				Logger3.log(this, "waiting for start to measuring,service uuid-"+CharacteristicQueues.getShortName(serviceUuid),
								3);
				this.currentCommand = nextCMD;
			}
		}
		
		// For kitchen and generic fat protocols the next step is always recorded without running.
		if( protocolType == ProtocolType.KITCHEN_PROTOCOL||protocolType == ProtocolType.GENERIC_FAT) {
					this.currentCommand = nextCommand();
		}else if (operatingStatus == com.calrovia.ble.a.a_2.SYNCING&&randomReceived) {
			// Runs the next step only when both a random number and notification setup have
			// arrived. The flag is cleared first so the step runs once, whether this method or
			// handleRandomNumber sees both conditions first.
			if (notifyEnabled) {
				notifyEnabled=false;
				executeCommand(nextCommand());
			}
		}
	}
	
	public final void handleConnectState(DeviceConnectState status ) {
		
		// The new state is stored before any early return, so getConnectState reflects it even
		// when no event is sent.
		updateConnectState( status);
		if (( DeviceConnectState.CONNECTED_FAILED == status || DeviceConnectState.DISCONNECTED == status)&&
				com.calrovia.ble.a.a_2.SYNCING==operatingStatus) {
			// During SYNCING, a failure or disconnect at the notify-setup or connect step returns
			// here without notifying the event callback.
			if(currentCommand==com.calrovia.ble.b.d.c.SET_NOTIFY_FOR_CHARACTERISTICS
					|| currentCommand==com.calrovia.ble.b.d.c.CONNECT_DEVICE)
					  return;
		}
		
		if ((DeviceConnectState.CONNECTED_SUCCESS == status || DeviceConnectState.DISCONNECTED == status
				||(DeviceConnectState.CONNECTED_FAILED == status ))&&( getEventCallback() != null )) {
			// A broadcast ID on deviceInfo takes priority over the default one.
			String broadCastId=getDefaultBroadcastId();
			if(deviceInfo!=null&&!TextUtils.isEmpty(deviceInfo.getBroadcastID())){
				broadCastId= deviceInfo.getBroadcastID();
			}	
			getEventCallback().onConnectStateChanged( broadCastId, status, this);
		}
		
	}
	
	/**
	 * Stores the random number sent by the device and continues syncing once notifications are enabled.
	 * @param randomNumber packet whose bytes 1 to 4 hold the random number
	 */
	public final void handleRandomNumber(byte[] randomNumber) {
		 // The packet needs at least 5 bytes and initState must have allocated the key. Otherwise
		 // the call is ignored and randomReceived stays false.
		 if (randomNumber == null || randomNumber.length < 5 || randomKey == null || randomKey.length < 4) {
			 return;
		 }
		 // Bytes 1 to 4 are copied and byte 0 is skipped. For example, {x, 0x11, 0x22, 0x33, 0x44}
		 // gives the key {0x11, 0x22, 0x33, 0x44}.
		 randomKey[0] = randomNumber[1];
		 randomKey[1] = randomNumber[2];
		 randomKey[2] = randomNumber[3];
		 randomKey[3] = randomNumber[4];
		 randomReceived=true;
		 // Syncing advances here only when notifications are already on. If they are not,
		 // handleCharacteristicStatus advances it later.
		 if( com.calrovia.ble.a.a_2.SYNCING==operatingStatus&&currentCommand==com.calrovia.ble.b.d.c.SET_NOTIFY_FOR_CHARACTERISTICS
							&&notifyEnabled) {
			 		executeCommand( nextCommand());
						return;
		 }
	}
	
	
	/**
	 * Writes a command packet to the service.
	 * @param bytes the packet
	 */
	@SuppressLint("InlinedApi")
	public final void writeCommand(byte[] bytes) {

			// Holding the lock on this keeps each writePacket and its onPacketSent together when
			// two threads write on the same instance.
			synchronized (this) {
				// Every command goes to WRITE_CHARACTERISTIC on serviceUuid with the default write
				// type, which asks the device for a response.
				writePacket(bytes, serviceUuid, BleConstants.WRITE_CHARACTERISTIC,
						BluetoothGatt.WRITE_TYPE_DEFAULT,
						PacketProfile.UNKNOWN, com.calrovia.ble.b.a.c.UNKNOWN);
				onPacketSent();
			}
	}

	@Override
	public void disconnect() {
		// Timers are cancelled before the GATT is disconnected and closed. The final REQUEST
		// status resets reconnectCount without calling handleDisconnect.
		super.cancelTimers();
		disconnectGatt();
		super.closeGatt();
		disconnectWithStatus(DisconnectStatus.REQUEST);

	}
	
	@Override
	public void cancelConnect() {
		// A cancel is ignored while Bluetooth is off or after the connection has succeeded.
		if (!BleManager.getInstance().isBluetoothEnabled()) {
			String logcat = "unhandle connection request,bluetooth status error..";
			printLog(formatReport( deviceAddress, logcat,com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null,false));
			return;
		}
		if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
			String logcat = "no permission to cancel device connection,state=" + connectState;
			printLog(formatNotice( deviceAddress, logcat,com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
			return;
		}
		// Stops the attempt, drops queued requests and frees the status, so connect will accept a
		// new request.
		stopConnect();
		clearRequests();
		operatingStatus=com.calrovia.ble.a.a_2.FREE;
		// delayedRunnable runs 5000 ms later on this connection's handler.
		handler.postDelayed(delayedRunnable, 5000);
	}
	
	@SuppressLint("NewApi")
	public final void disconnectWithStatus(DisconnectStatus disconnectStatus ) {
		super.cancelTimers();
		// Every call resets the retry count, including calls from executeCommand's CANCEL paths.
		reconnectCount=0;
		// REQUEST marks a disconnect asked for by this side. Only other statuses go to
		// handleDisconnect.
		if(DisconnectStatus.REQUEST != disconnectStatus)
			  handleDisconnect( disconnectStatus);
		
	}
	
	@Override
	public void reconnect() {
		if (!BleManager.getInstance().isBluetoothEnabled()) {
			String logcat = "failed to reconnect device,bluetooth status error..";
			printLog(formatReport( deviceAddress, logcat,com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null,false));
			return;
		}
		// The count starts at 0 and each retry adds 1, so the first three calls reconnect and the
		// fourth gives up, unless a disconnectWithStatus call reset the count in between.
		if (reconnectCount >= 3) {
			String logcat = "no permission to reconnect=" + deviceAddress + "; count="+ reconnectCount;
			printLog(formatMessage( deviceAddress, logcat,com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null,true));
			disconnectWithStatus(DisconnectStatus.REQUEST);
			disconnectGatt();
			getEventCallback().onReconnectFailed(deviceInfo, this);
			return;
		}
		// The status must be FREE before connect, because connect refuses any other status.
		resetGatt();
		operatingStatus=com.calrovia.ble.a.a_2.FREE;
		reconnectCount++;
		String logcat = "reconnect device with count=" + reconnectCount;
		printLog(formatReport( deviceAddress, logcat,com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null,true));
		
		// Builds a new sync queue from deviceInfo for each retry, and connect then runs with
		// SYNCING.
		Queue requestQueue=DataSyncQueues.createSyncQueue(deviceInfo);
		this.connect(deviceAddress, requestQueue, com.calrovia.ble.a.a_2.SYNCING);
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		// Messages with no payload object are dropped before arg1 is checked.
		if (msg == null 
				|| msg.obj == null  ) {
			return;
		}
		if( 1==msg.arg1 ){
			boolean isWrite =(Boolean) msg.obj;
		}
		// received packet: pass it to the parser
		if( 2==msg.arg1){
			// arg1 == 2 carries a ReceivedPacket. Its bytes and characteristic UUID go to the
			// parser that initState created.
			ReceivedPacket receivedData = (ReceivedPacket) msg.obj;
			byte[] value = (byte[]) receivedData.getData();
			UUID uuid= receivedData.getUuid();
			packetSender.parseDeviceData(value, uuid);
		}
		
		
	}
	
	@Override
	public void onCharacteristicWrite(GattMessage characteristic) {
		
		
	}

	@Override
	public void onCharacteristicRead(GattMessage characteristic) {

		
	}

	@Override
	public void onCharacteristicChanged(GattMessage characteristic) {
	
	
	}

	@Override
	public DeviceConnectState getConnectState() {
		 
		return connectState;
	}

	@Override
	public int getReconnectCount() {
		 
		return reconnectCount;
	}

	@Override
	public String getDeviceAddress() {
		 
		return deviceAddress;
	}

	@Override
	public void setObserver(ConnectionObserver  param) {

		
	}

	@Override
	public void connectDevice(BluetoothDevice device, Queue requestQueue,
			boolean noEncryption, com.calrovia.ble.a.a_2 bindState) {

	}
	
	@Override
	public void setEventCallback(DeviceEventCallback callback) {
		// Replaces any earlier callback. handleConnectState, notifyUserInfo and the alarm-clock
		// branch of handleWriteResult check getEventCallback for null before using it.
		eventCallback = callback;
	}


}
