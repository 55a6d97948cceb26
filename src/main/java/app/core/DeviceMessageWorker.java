/*
 * Manages one Bluetooth LE link used to push phone-call and notification messages to a device. A
 * connect request checks the worker status and its input, resets per-connection flags, and hands a
 * task queue plus the GATT callback to the base class. State changes return through
 * onConnectStateChanged, and executeNextStep advances setup by enabling the call-service
 * characteristics. Push commands enter through onPushCommand, are routed by profile in
 * handlePushCommand, and are written with writePacket followed by sendNext. Disconnect, timeout
 * and reconnect paths share reconnectCount, connectedByDevice and characteristicEnabled, and most
 * end in completeWorker, which reports to the callback.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.a.a_2;
import com.calrovia.ble.b.d.c;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PhoneState;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class DeviceMessageWorker extends BaseDeviceConnection {

	public ProtocolType protocol;
	// GATT callback bound to this worker; both connect methods pass it to startConnect.
	public BleGattCallbackBase connectListener = new WorkerGattCallback(DeviceMessageWorker.this);

	public BluetoothDevice  bluetoothDevice;
	// True when the link was opened from a BluetoothDevice rather than a MAC string; reconnect
	// uses it to repeat the same kind of connect, and handleDisconnect clears it.
	public boolean connectedByDevice;

	// Reconnect attempts since the last disconnect; reconnect stops at 2 and handleDisconnect
	// resets it to 0.
	public int reconnectCount;
	// Parsed from deviceInfo on every connect; handlePushCommand checks it against
	// ProtocolRegistry.
	public ProtocolType deviceProtocol;
	// The async flag given to connectBluetoothDevice, kept so reconnect can pass the same value
	// again.
	public boolean reconnectFlag;
	// Gate for push writes: ANCS and call messages are sent only while this is true, and every
	// connect resets it to false.
	public boolean characteristicEnabled;

	public DeviceMessageWorker(String address, LsDeviceInfo deviceInfo, Context ctx) {

		super(address);
		super.initialize(address, deviceInfo, ctx);

		// A new worker starts with an empty queue, no pending packet and zero reconnects, so it
		// gets the full reconnect allowance.
		this.reconnectCount = 0;
		this.reconnectFlag = false;
		this.connectedByDevice = false;
		this.queue = null;
		this.pendingPacket = null;
		this.characteristicEnabled = false;

	}

	// Writes use the fixed service and characteristic with a timeout of 2. For RINGING the message
	// is split into chunks, each queued as its own write, then one sendNext starts sending; any
	// other state queues one fixed six-byte packet instead.
	public final void sendCallMessage(String callMsg, PhoneState state) {

		UUID service_uuid = BleConstants.SERVICE_UUID;
		UUID characteristic_UUID = BleConstants.CHARACTERISTIC_UUID;
		int characteristticWriteTimeout = 2;
		PacketProfile profile = PacketProfile.PUSH_CALL_MESSAGE;

		com.calrovia.ble.b.a.c respProfile = com.calrovia.ble.b.a.c.RESPONSE_CALL_MESSAGE;
		if (state == PhoneState.RINGING) {

			List sendPackages = DataPacketHandler.buildPacketChunks(callMsg);
			if (sendPackages != null) {
				for (String pakage : (List<String>) sendPackages) {

					// Each chunk string is converted char by char into the bytes written.
					byte[] send = ByteUtils3.toBytes(pakage.toCharArray());
					writePacket(send, service_uuid, characteristic_UUID, characteristticWriteTimeout, profile, respProfile);

				}
				// Called once after all chunks are queued, so they go out in queue order.
				sendNext();
			} else {

				String msg = "Warning,failed to send telephony call message to device..reason call message" + sendPackages;
				Logger3.log(this, msg, 1);

			}

		} else {

			byte[] pending = new byte[6];
			{
				pending[0] = 1;
				pending[1] = 4;
				pending[2] = 1;
				pending[3] = 2;
				pending[4] = 0;
				pending[5] = 3;
			}

			// 01 04 01 02 00 03
			writePacket(pending, service_uuid, characteristic_UUID, characteristticWriteTimeout, profile, respProfile);
			sendNext();
		}

	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public DeviceConnectState getConnectState() {
		return this.connectState;
	}

	@Override
	public void onPushCommand(DeviceDataPacket packet) {

		// Packets that are null or have no profile are dropped without any message.
		if (null != packet && packet.getProfile() != null) {

			String msg = "on push command notify with obj >>" + packet.toString();
			this.sendMessage(buildInfo(msg, 3));

			// Commands that arrive before the connection succeeds are not queued; the message
			// service gets progress code 7 for that profile instead.
			if (DeviceConnectState.CONNECTED_SUCCESS == this.connectState) {
				handlePushCommand(packet);
			} else {

				getMessageService().onProfileProgress(address, packet.getProfile(), 7);

			}

		}

	}

	@Override
	public void connectDevice(String macAddress, Queue taskQueue, a_2 requestStatus) {

		// Only a FREE worker accepts a connect; the check reads the worker's own status, not
		// requestStatus.
		if (a_2.FREE != status) {

			String msg = "failed to send connect device request,status error=" + status;
			this.sendMessage(buildMessage(deviceInfo.getMacAddress(), msg, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, false));
			return;

		}

		if (!BluetoothAdapter.checkBluetoothAddress(macAddress) || taskQueue == null) {

			String msg = "failed to send connect device request with address=" + macAddress;
			this.sendMessage(buildMessage(deviceInfo.getMacAddress(), msg, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, false));
			return;

		}

		this.serviceType = GattServiceType.CALL_SERVICE;

		// Clears leftovers from an earlier session so setup starts with no pending command and
		// characteristics disabled.
		this.pendingCommand = null;
		this.syncing = false;
		this.connectedByDevice = false;
		this.characteristicEnabled = false;
		// Enum valueOf throws if the stored protocol string matches no ProtocolType constant.
		this.deviceProtocol = ProtocolType.valueOf(deviceInfo.getProtocolType());
		super.startConnect(macAddress, taskQueue, connectListener, requestStatus);

	}

	@Override
	public void connectBluetoothDevice(BluetoothDevice device, Queue taskQueue, boolean async, a_2 requestStatus) {

		if (a_2.FREE != status) {

			String msg = "failed to send connect device request,status error=" + status;
			this.sendMessage(buildMessage(deviceInfo.getMacAddress(), msg, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, false));
			return;

		}

		if (device == null || device.getAddress() == null || taskQueue == null) {

			String msg = "failed to send connect device request with BluetoothDevice=" + device;
			this.sendMessage(buildMessage(deviceInfo.getMacAddress(), msg, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, false));
			return;

		}

		this.serviceType = GattServiceType.CALL_SERVICE;
		// Stored so a later reconnect can repeat the same async choice.
		this.reconnectFlag = async;
		this.pendingCommand = null;
		this.syncing = false;
		this.bluetoothDevice = device;
		this.deviceProtocol = ProtocolType.valueOf(deviceInfo.getProtocolType());
		this.connectedByDevice = true;
		this.characteristicEnabled = false;
		super.startConnect(device.getAddress(), taskQueue, connectListener, requestStatus);

	}

	@Override
	public void setCallback(DeviceEventCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResultReceived(GattMessage msg) {

	}

	@SuppressLint("InlinedApi")
	public final void sendPacket(byte[] sendBytes, boolean b, PacketProfile profile, com.calrovia.ble.b.a.c responseProfile) {

		// handlePushCommand holds the same lock; Java monitors are reentrant, so its nested call
		// here does not block.
		synchronized (this) {

			UUID writeServiceUUID = BleConstants.SERVICE_UUID;
			UUID writeCharacteristicUUID = BleConstants.CHARACTERISTIC_UUID;
			int writeTimeout = 2;

			writePacket(sendBytes, writeServiceUUID, writeCharacteristicUUID, writeTimeout, profile, responseProfile);
			sendNext();
		}

	}

	@Override
	public void stopWorker() {

		// Cancels the timeout, drops queued writes and closes the link before handleDisconnect;
		// REQUEST makes that call reset flags without calling notifyDisconnect.
		super.cancelTimeout();
		this.clearQueue();
		super.closeConnection();
		this.handleDisconnect(DisconnectStatus.REQUEST);

	}

	public final void onConnectStateChanged(DeviceConnectState connectState) {

		// The new state is stored before any callback runs.
		updateConnectState(connectState);

		if (DeviceConnectState.CONNECTED_FAILED == connectState || DeviceConnectState.DISCONNECTED == connectState) {

			if (getCallbackOf() != null) {
				getCallbackOf().onServiceStateChanged(address, CallerServiceState.UNAVAILABLE);
			}

			// During a sync, a failure in the CONNECT_DEVICE or SET_INDICATE_FOR_CHARACTERISTICS
			// step returns here, so the callback hears UNAVAILABLE but not the connect state.
			if (this.status == a_2.SYNCING) {

				if (this.currentStep == c.SET_INDICATE_FOR_CHARACTERISTICS || this.currentStep == c.CONNECT_DEVICE) {
					return;
				}

			}
		}

		// Only these three states reach the callback; other states are only stored.
		if (DeviceConnectState.CONNECTED_SUCCESS == connectState || DeviceConnectState.DISCONNECTED == connectState || DeviceConnectState.CONNECTED_FAILED == connectState) {
			if (getCallbackOf() != null) {
				getCallbackOf().onConnectStateChanged(getDeviceAddress(), connectState, this);
			}
		}

	}

	@Override
	public void onResultCompleted(GattMessage msg) {

	}

	@Override
	public void onResultFailed(GattMessage msg) {

	}

	public final void executeNextStep(c mode) {

		// A null step is reported as a warning and nothing else changes.
		if (mode == null) {

			this.sendMessage(buildMessage(null, "failed to execute next step,is null..", com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
			return;
		}

		switch (mode) {
			case READ_DEVICE_INFO: {
				executeNextStep(this.getCurrentStep());
			}
				break;

			case SET_INDICATE_FOR_CHARACTERISTICS: {

				// reset the characteristic settings and enable the call service characteristics again
				this.pendingCommand = null;
				this.characteristicEnabled = false;
				this.syncing = false;
				this.serviceType = GattServiceType.ALL;
				// Builds the call-service entries from the characteristics the GATT service
				// reports and starts a new queue with them.
				Map enableMap = gattService.getEnableCharacteristics();
				List syncEnableCharacterList = CharacteristicQueues.buildEnableList(enableMap, GattServiceType.CALL_SERVICE);
				this.startQueue(null, syncEnableCharacterList);

			}
				break;

			case WAITING_TO_RECEIVE_DATA: {
				String msg = "waiting to receive the measure data ...";
				Logger3.log(this, msg, 2);
			}
				break;

			default: {

				// Any step without a case here is reported and ends the connection with CANCEL.
				String msg = "undefine next step:" + getStepName();
				this.sendMessage(buildMessage(this.address, msg, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
				this.handleDisconnect(DisconnectStatus.CANCEL);

			}
				break;
		}

	}

	public final void handlePushCommand(DeviceDataPacket packet) {

		synchronized (this) {
			PacketProfile profile = packet.getProfile();
			// An unsupported protocol, service and profile combination gets a warning and progress
			// code 8 instead of a write.
			if (ProtocolRegistry.supports(deviceProtocol, serviceType, profile)) {

				// ANCS data is forwarded as received; call messages are rebuilt from the number
				// and phone state.
				if (PacketProfile.PUSH_ANCS_MESSAGE == profile) {

					if (this.characteristicEnabled) {

						byte[] sendBytes = packet.getData();
						com.calrovia.ble.b.a.c responseProfile = com.calrovia.ble.b.a.c.RESPONSE_CALL_MESSAGE;
						this.sendPacket(sendBytes, true, profile, responseProfile);

					} else {

						String msg = "no permission to send ancs message to device,characteristic no enable...";
						this.sendMessage(buildMessage(this.address, msg, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));

					}

				} else if (PacketProfile.PUSH_CALL_MESSAGE == profile) {

					if (this.characteristicEnabled) {

						CallMessageInfo callMsg = packet.getCallInfo();
						String callPhoneNumber = callMsg.getNumber();
						PhoneState callPhoneState = callMsg.getState();
						sendCallMessage(callPhoneNumber, callPhoneState);

					} else {

						String msg = "no permission to send call message to device,characteristic no enable...";
						this.sendMessage(buildMessage(this.address, msg, com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));

					}

				}

			} else {

				String msg = "no permission to write push command to device with protocol =" + protocol;
				this.sendMessage(buildInfo(msg, 1));
				this.getMessageService().onProfileProgress(this.address, profile, 8);

			}

		}

	}

	@Override
	public void reconnect() {

		// Checks run in order: Bluetooth on, canReconnect, then the attempt limit; each failure
		// ends in completeWorker.
		if (false == BleManager.getInstance().isEnabled()) {

			String msg = "failed to reconnect message worker,bluetooth unavailiable:" + BleState.currentState;
			this.sendMessage(buildWarning(this.address, msg, com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null, false));
			this.completeWorker();
			return;

		}

		boolean can = canReconnect();
		if (!can) {

			this.handleDisconnect(DisconnectStatus.REQUEST);
			this.clearQueue();
			this.completeWorker();
			return;

		}

		// Example: count 0 becomes 1 on the first reconnect and 2 on the second; a third call sees
		// 2 and finishes the worker.
		if (this.reconnectCount >= 2) {

			String msg = "no permission to reconnect message worker >>" + this.reconnectCount;
			this.sendMessage(buildMessage(this.address, msg, com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null, true));
			this.completeWorker();
			return;

		}

		// State is reset before counting so the new connect starts from a clean worker.
		this.resetState();
		this.reconnectCount += 1;
		String msg = "reconnect message worker[" + this.address + "]; count=" + this.reconnectCount;
		this.sendMessage(buildMessage(this.address, msg, com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null, true));
		{

			// re-sychronize device worker
			String address = this.address;

			// build synchronize queue
			Queue initTaskQueue = DataSyncQueues.createSyncQueue(this.deviceInfo);
			// Repeats the original kind of connect with a fresh sync queue; the device path passes
			// the current status as the request status, the address path requests SYNCING.
			if (this.connectedByDevice) {
				this.connectBluetoothDevice(bluetoothDevice, initTaskQueue, reconnectFlag, this.status);

			} else {
				this.connectDevice(address, initTaskQueue, a_2.SYNCING);
			}

		}

	}

	@SuppressLint("NewApi")
	public final void handleDisconnect(DisconnectStatus disconnectStatus) {

		// Cancels any timeout and resets the reconnect allowance on every disconnect.
		super.cancelTimeout();
		this.connectedByDevice = false;
		this.reconnectCount = 0;

		// UNAVAILABLE is sent at most once per enable, because the flag is cleared first.
		if (this.characteristicEnabled && getCallbackOf() != null) {
			this.characteristicEnabled = false;
			getCallbackOf().onServiceStateChanged(address, CallerServiceState.UNAVAILABLE);
		}

		// Disconnects the worker requested itself end quietly; every other status reaches
		// notifyDisconnect.
		if (DisconnectStatus.REQUEST != disconnectStatus) {
			notifyDisconnect(disconnectStatus);
		}

	}

	@Override
	public void onConnectTimeout() {

		// Both branches end in completeWorker; disconnectDevice runs only while Bluetooth is on.
		if (false == BleManager.getInstance().isEnabled()) {

			String msg = "connection timeout[" + this.address + "]; bluetooth unavailiable:" + BleState.currentState;
			this.sendMessage(buildWarning(this.address, msg, com.calrovia.ble.a.c.a.a_2.Reconnect_Message, null, false));

		} else {

			String msg = "failed to create message worker,connection timeout";
			this.sendMessage(buildMessage(this.address, msg, com.calrovia.ble.a.c.a.a_2.Connect_Timeout, null, true));
			disconnectDevice();

		}

		this.completeWorker();

	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		// No upgrade status is tracked, so null is returned.
		return null;
	}

	@Override
	public int getReconnectCount() {
		return this.reconnectCount;
	}

	public final void completeWorker() {

		// Cleanup and pending state are cleared before the callback check, so they run even when
		// no callback is set.
		this.invokeCleanup();
		this.clearPending();

		if (this.callback == null) {

			this.sendMessage(buildMessage(this.address, "failed to callback message process result...", com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
			return;
		}

		// false is passed as the second argument for every path that reaches here.
		this.callback.onDeviceSwitched(this, false);

	}

}
