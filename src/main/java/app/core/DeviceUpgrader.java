/*
 * Drives a firmware upgrade of a Bluetooth LE device over GATT as a step-by-step state machine.
 * connectDevice or connectUpgrade check the firmware file, pass it to fileSender.prepare and open
 * the connection. handleWorkState carries out the step held in currentState by writing one command
 * or firmware frame through sendCommand. onCharacteristicWritten reacts to each finished write by
 * sending the next frame, moving to the next step, or waiting, and processLoginPacket gates entry
 * into upgrade mode on a login packet. Status goes to the event callback through setUpgradeStatus,
 * progress goes through handler messages, and lost links are retried while the status is
 * CONNECT_DEVICE or CONNECT_UPGRADE_MODE_DEVICE.
 */
package app.core;

import static com.calrovia.ble.a.c.a.a_2.Abnormal_Disconnect;
import static com.calrovia.ble.a.c.a.a_2.Program_Exception;
import static com.calrovia.ble.a.c.a.a_2.Reconnect_Message;
import static com.calrovia.ble.a.c.a.a_2.Upgrade_Message;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.a.a_2;
import com.calrovia.ble.b.d.c;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 设备升级操作,Android 蓝牙升级升级支持
 */
@SuppressLint("InlinedApi")
public class DeviceUpgrader extends BaseDeviceConnection {
	public File firmwareFile;
	/**
	 * Firmware frames still to send; WRITE_FILE_DATA_TO_DEVICE takes them from the front, so the
	 * list shrinks as the upgrade proceeds, and connect resets it to null.
	 */
	public List<byte[]> hexFrames;

	public DeviceUpgradeStatus upgradeStatus;
	public int imageSize;
	public String imageModel;
	public int fileType;
	/**
	 * Total frame count, used with the remaining size of hexFrames to work out the current frame
	 * number for progress.
	 */
	public int frameCount;
	/**
	 * Counts completed frame writes; every sixth one is a checkpoint where sending pauses unless
	 * frameAckPending is set.
	 */
	public int frameIndex;
	public boolean loginReceived;
	/**
	 * loginReceived and indicateEnabled must both be set before processLoginPacket leaves
	 * SET_INDICATE_FOR_CHARACTERISTICS.
	 */
	public boolean indicateEnabled;
	public boolean measureStarted;
	public boolean waitingForInit;
	public boolean frameAckPending;
	public ProtocolType protocolType;
	public FileSender fileSender;
	public DataPacketHandler packetHandler;

	/**
	 * Field initializers run before the constructor body, so fileSenderCallback already exists
	 * when the constructor builds the FileSender with it.
	 */
	public FileSenderListener fileSenderCallback = new UpgradeParseCallback(this);
	public BaseCallback flowCallback = new FlowCallback(this);
	public BaseGattCallbackBase queueCallback = new DfuDeviceCallback(this);

	/**
	 * Resets reconnect counters and pending command state so a new upgrader starts with status
	 * UNKNOWN and no retries used.
	 */
	public DeviceUpgrader(Context context, String deviceType, Queue<String> queue, File mFirmwareFile) {
		super(deviceType);
		super.initConnection(context, deviceType, queue);
		this.upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
		this.reconnectCount = 0;
		this.pendingCommand = null;
		this.pendingResponse = null;
		this.firmwareFile = mFirmwareFile;
		this.fileSender = new FileSender(fileSenderCallback);
	}

	/**
	 * Retries are allowed only while Bluetooth is on and the upgrader is still connecting;
	 * reconnectCount values 0 through 4 pass, so at 5 this returns false.
	 */
	public final boolean canRetryConnect() {
		if (!BleManager.getInstance().isBluetoothOn()) {
			return false;
		}
		if (DeviceUpgradeStatus.CONNECT_DEVICE == this.upgradeStatus
				|| DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == this.upgradeStatus) {
			if (this.reconnectCount <= 4) {
				return true;
			}
		}
		return false;
	}

	public final void scheduleReconnectCheck() {
		// Removing any queued check first keeps at most one reconnect check pending.
		handler.removeCallbacks(reconnectCheckTask);
		// reconnect event post runnable
		if (canRetryConnect()) {
			handler.postDelayed(reconnectCheckTask, 5000L);
		} else {
			// No retry is possible here: the connection is logged as an abnormal disconnect and
			// the final outcome is settled from the current status.
			String msg_log = getCommandPath();
			publishLog(buildLog(this.deviceKey, msg_log, Abnormal_Disconnect, null, true));
			DeviceUpgradeStatus fiterDev = DeviceUpgradeStatus.ENTER_UPGRADE_MODE;
			// Losing the link is expected after ENTER_UPGRADE_MODE or UPGRADE_SUCCESS; any other
			// status ends as a failure, with code 24, or 23 when Bluetooth is off.
			if (fiterDev != this.upgradeStatus && DeviceUpgradeStatus.UPGRADE_SUCCESS != this.upgradeStatus) {
				int reason_warning = 24;
				if (!BleManager.getInstance().isBluetoothOn()) {
					// ble 该关掉关闭，释放文件相关句柄
					releaseFileSender();
					reason_warning = 23;
				}
				setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, reason_warning);
			} else {
				// Success is re-reported here because the activate step stores UPGRADE_SUCCESS
				// directly without notifying listeners.
				if (DeviceUpgradeStatus.UPGRADE_SUCCESS == this.upgradeStatus) {
					setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_SUCCESS, 0);
				}
				// Marking the connection FREE lets connectDevice or connectUpgrade be called
				// again; after ENTER_UPGRADE_MODE the callback's onMessage is told about the
				// device.
				this.connectState = a_2.FREE;
				if (getEventCallback() != null && fiterDev == this.upgradeStatus) {
					getEventCallback().onMessage(this.deviceKey);
				}
			}
		}
	}

	/**
	 * Posts only rising progress values: if the stored progress is 40 and the calculated one is 40
	 * or 35, nothing is sent. The message uses arg1 3, which handleMessage forwards to onProgress.
	 */
	public final void updateProgress(int fileSize, int totalFrame, int currentFrame) {
		int progress_change = ModelUtils.calculateProgress(totalFrame, currentFrame);
		if (this.progress != progress_change && progress < progress_change) {
			this.progress = progress_change;
			Message dataMessage = handler.obtainMessage();
			dataMessage.arg1 = 3;
			dataMessage.arg2 = this.progress;
			handler.sendMessage(dataMessage);
		}
	}

	/**
	 * 设置要升级的模型类型
	 * 
	 * @param fileType
	 *            文件类型
	 * @param imageModel
	 *            图像模型
	 */
	public void setImageInfo(int fileType, String imageModel) {
		this.fileType = fileType;
		this.imageModel = imageModel;
	}

	/**
	 * Executes one upgrade step. A null step is reported as failure code -1, and any step not
	 * handled below cancels the connection.
	 */
	public final void handleWorkState(c state) {
		if (null == state) {
			publishLog(buildLog(this.deviceKey, "failed to handle working flow,program exception....",
					Upgrade_Message, null, false));
			setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, -1);
			handleDisconnect(DisconnectStatus.CANCEL);
			return;
		}
		switch (state) {
		case SET_INDICATE_FOR_CHARACTERISTICS:
			// Both handshake flags are cleared, so the login packet and the indicate setup must
			// arrive again for this connection.
			this.loginReceived = false;
			this.indicateEnabled = false;
			// In upgrade mode with the UPGRADE protocol, null is passed as the characteristic
			// list; otherwise only "FEC8" is enabled for the login exchange.
			if (DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == this.upgradeStatus
					&& ProtocolType.UPGRADE == this.protocolType) {
				enableCharacteristics(null, ResultCodes.emptyQueue());
			} else {
				List<String> loginChars = new ArrayList<String>();
				loginChars.add("FEC8");
				enableCharacteristics(loginChars, ResultCodes.emptyQueue());
			}
			break;
		case WAITING_TO_RECEIVE_DATA:
			Logger3.log(this, "waiting to receive the measure data ...", 2);
			break;
		case WRITE_UPGRADE_MODE_TO_DEVICE:
			// Reports ENTER_UPGRADE_MODE before moving on, which scheduleReconnectCheck later
			// treats as an expected disconnect.
			setUpgradeStatus(DeviceUpgradeStatus.ENTER_UPGRADE_MODE, 0);
			this.loginReceived = false;
			processNext();
			break;
		case WRITE_START_DFU_COMMAND: {
			// Only the low byte of fileType is sent: fileType 4 gives the command {0x01, 0x04},
			// and 260 would also give 0x04.
			byte fType = (byte) this.fileType;
			byte[] command = { 0x01, fType };
			sendCommand(command, BleConstants.CONTROL_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		}
			break;
		case WRITE_INIT_DFU_COMMAND:
			Logger3.log(this, "write init data to device.....", 3);
			// The value 0x06 is written little-endian into four bytes (06 00 00 00) and its first
			// two bytes are copied, giving the command {0x08, 0x06, 0x00}.
			byte[] command = new byte[3];
			command[0] = 0x08;
			ByteBuffer imageModelBuffer = ByteBuffer.allocate(4);
			imageModelBuffer.order(ByteOrder.LITTLE_ENDIAN);
			imageModelBuffer.asIntBuffer().put(0x06);
			System.arraycopy(imageModelBuffer.array(), 0, command, 1, 2);
			sendCommand(command, BleConstants.CONTROL_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		case WRITE_IMAGE_SIZE_COMMAND:
			Logger3.log(this, "upgrade Process >> write image size and check model to device.....", 3);
			// The 8-byte payload holds imageSize little-endian in bytes 0 to 3 and the first four
			// bytes of imageModel in bytes 4 to 7; imageSize 0x00012345 gives 45 23 01 00.
			// imageModel must encode to at least four bytes or arraycopy throws.
			byte[] imageModelVerify = imageModel.getBytes();
			byte[] sizeAndModel = new byte[8];
			System.arraycopy(imageModelVerify, 0, sizeAndModel, 4, 4);
			ByteBuffer imageSizeBuffer = ByteBuffer.allocate(4);
			imageSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
			imageSizeBuffer.asIntBuffer().put(this.imageSize);
			System.arraycopy(imageSizeBuffer.array(), 0, sizeAndModel, 0, 4);
			sendCommand(sizeAndModel, BleConstants.DATA_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
			byte[] commandImageReceive = { 0x03 };
			sendCommand(commandImageReceive, BleConstants.CONTROL_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		case WRITE_VALIDATE_FIRMWARE_COMMAND:
			byte[] commandImageValidte = { 0x04 };
			sendCommand(commandImageValidte, BleConstants.CONTROL_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		case WRITE_ACTIVATE_AND_RESET_COMMAND:
			byte[] commandImageActivate = { 0x05 };
			sendCommand(commandImageActivate, BleConstants.CONTROL_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		case WRITE_FILE_DATA_TO_DEVICE:
			Logger3.reset();
			this.frameAckPending = false;
			// The frame number is taken before removal: with frameCount 10 and 10 frames left it
			// is 0, and the next call sees 9 left and reports 1.
			int currentFrame = frameCount - hexFrames.size();
			Logger3.log(this, "hex file frame count:" + frameCount + "; current frame number:" + currentFrame, 3);
			updateProgress(this.imageSize, frameCount, currentFrame);
			byte[] firwareData = hexFrames.remove(0);
			// Frames are written without response, which moves through the data faster than
			// acknowledged writes.
			sendCommand(firwareData, BleConstants.DATA_UUID, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			break;
		default:
			handleDisconnect(DisconnectStatus.CANCEL);
			break;
		}
	}

	/**
	 * Once UPGRADE_FAILURE is stored, later calls are ignored, even for success, so listeners hear
	 * at most one failure; fields assigned directly elsewhere skip this guard.
	 */
	public final void setUpgradeStatus(DeviceUpgradeStatus mStatus, int code) {
		if (DeviceUpgradeStatus.UPGRADE_FAILURE == this.upgradeStatus) {
			// 防止多次回调
			return;
		}
		this.upgradeStatus = mStatus;
		if (getEventCallback() != null) {
			getEventCallback().onUpgradeStatusChanged(this, this.deviceKey, mStatus, code);
		}
	}

	/**
	 * Each command string has its square brackets removed before being written as a response
	 * packet; a null or empty list writes nothing.
	 */
	public final void sendCommandList(List<String> commands, com.calrovia.ble.b.a.c packetType) {
		if (commands != null && commands.size() > 0) {
			UUID writeUUID = BleConstants.WRITE_UUID;
			UUID notifyUUID = BleConstants.NOTIFY_UUID;
			for (int i = 0; i < commands.size(); i++) {
				writePacket(commands.get(i).toString().replace("[", "").replace("]", ""), writeUUID, notifyUUID, 2,
						PacketProfile.PACKET_RESPONSE_COMMAND, packetType);
			}
			return;
		}
	}

	/**
	 * Spaces are removed, then hex digits 8 to 11 are read as a number and digits 12 to 15 are
	 * kept as content; a packet shorter than 16 characters throws.
	 */
	public final void processLoginPacket(String packet) {
		packet = packet.replace(" ", "");
		int index = 8;
		int length = 4;
		int value = Integer.valueOf(packet.substring(index, index + length), 16);
		index += length;
		length = 4;
		String temporaryContent = packet.substring(index, index + length);
		List<String> handshakeCommands = new ArrayList<String>();
		// Only the value 10001 (hex digits 2711) counts as a login packet; its parsed reply
		// commands are sent back, and an empty parse cancels the connection.
		if (10001 == value) {
			List<String> receiveFlowCommands = PacketParser.parseResponse(temporaryContent);
			if (null == receiveFlowCommands || receiveFlowCommands.size() == 0) {
				handleDisconnect(DisconnectStatus.CANCEL);
				return;
			}
			handshakeCommands = receiveFlowCommands;
			sendCommandList(handshakeCommands, com.calrovia.ble.b.a.c.UNKNOWN);
			this.loginReceived = true;
			// The next step is run only when indicate setup has also finished and the step is
			// still SET_INDICATE_FOR_CHARACTERISTICS; it must be WRITE_UPGRADE_MODE_TO_DEVICE or
			// the connection is cancelled.
			if (this.indicateEnabled && this.currentState == c.SET_INDICATE_FOR_CHARACTERISTICS) {
				this.currentState = getNextState();
				if (this.currentState == c.WRITE_UPGRADE_MODE_TO_DEVICE) {
					handleWorkState(this.currentState);
				} else {
					String log = "failed to write upgrade command,program exception...." + getCommandPath();
					publishLog(buildLog(this.deviceKey, log, Upgrade_Message, null, false));
					handleDisconnect(DisconnectStatus.CANCEL);
				}
			} else {
				publishLog(buildLog(this.deviceKey, "repeat receive the login packet.....", Upgrade_Message, null,
						false));
			}
		} else {
			// 如果不是登录包的数据，关闭接收数据
			publishLog(buildLog(this.deviceKey, "not login packet,close characteristic.....", Upgrade_Message, null,
					true));
			// Any other packet makes the upgrader register "FEC8" again rather than advance.
			handshakeCommands = new ArrayList<String>();
			handshakeCommands.add("FEC8");
			registerCharacteristics(handshakeCommands, ResultCodes.emptyQueue());
		}
	}

	/**
	 * Returns false, so the notify is kept, only for a one-byte value on DATA_UUID or a
	 * CONTROL_UUID value whose first byte is 0x11; everything else, including a null UUID, is
	 * filtered.
	 */
	@Override
	public boolean shouldFilterNotify(UUID characteristicIdentity, int length, byte[] notifyData) {
		boolean filter = true;
		if (null != characteristicIdentity) {
			int status = 0;
			if (null != notifyData && notifyData.length >= 1) {
				status = ByteUtils3.toUnsigned(notifyData[0]);
			}
			if (BleConstants.DATA_UUID.equals(characteristicIdentity) && 1 == length) {
				filter = false;
			} else if (BleConstants.CONTROL_UUID.equals(characteristicIdentity) && 0x11 == status) {
				// 合法通知数据
				filter = false;
			}
		}
		return filter;
	}

	/**
	 * Setting fileSender to null after release keeps a second call from releasing it again.
	 */
	@Override
	@SuppressLint("NewApi")
	public void releaseFileSender() {
		super.releaseFileSender();
		if (fileSender != null) {
			fileSender.release();
			fileSender = null;
		}
	}

	@Override
	public void onSessionConnected(GattMessage mSession) {
	}

	@Override
	public void onSessionFailed(GattMessage mSession) {
	}

	@Override
	public void onSessionDisconnected(GattMessage mSession) {
	}

	/**
	 * Called after each characteristic write and chooses the next move from the step that was just
	 * written.
	 */
	public final void onCharacteristicWritten(byte[] value, UUID uuid) {
		// determine what we should do next
		if (c.WRITE_START_DFU_COMMAND == this.currentState) {
			this.currentState = getNextState();
			if (this.currentState != c.WRITE_IMAGE_SIZE_COMMAND) {
				handleDisconnect(DisconnectStatus.CANCEL);
				return;
			}
			// 如果文件解析状态失败，需要等待解析完成以后才能继续
			if (null == this.hexFrames || this.hexFrames.size() <= 0 || this.imageSize <= 0) {
				Logger3.log(this, "Waiting for hex file processor.....,", 3);
				return;
			}
			handleWorkState(this.currentState);
		} else if (c.WRITE_INIT_DFU_COMMAND == this.currentState) {
			// Clears waitingForInit, which the last frame write checks before running the
			// following step.
			this.waitingForInit = false;
			handleWorkState(getNextState());
		} else if (c.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND == this.currentState) {
			// 数据发送完成以后 设置当前升级状态
			setUpgradeStatus(DeviceUpgradeStatus.UPGRADING, 0);
			handleWorkState(getNextState());
		} else if (c.WRITE_FILE_DATA_TO_DEVICE == this.currentState) {
			// Frame writes chain directly: frameIndex 1 to 5 send the next frame at once, while at
			// 6, 12 and so on sending stops unless frameAckPending is set.
			int size = this.hexFrames.size();
			if (size > 0) {
				this.frameIndex++;
				int modelCount = 6;
				if (this.frameIndex > 0 && this.frameIndex % modelCount == 0) {
					// 该处理逻辑防止设备升级挂掉问题
					if (this.frameAckPending) {
						handleWorkState(this.currentState);
						return;
					}
				} else {
					handleWorkState(this.currentState);
					return;
				}
			} else {
				// 如果文件处理器解析还没有完成,等待完成后再处理下一步是否要标志数据下发状态
				Logger3.finish();
				this.currentState = getNextState();
				if (this.waitingForInit) {
					handleWorkState(this.currentState);
					return;
				}
			}
		} else if (c.WRITE_ACTIVATE_AND_RESET_COMMAND == this.currentState) {
			// A written value whose first byte is not 0x05 resends the activate command; a null
			// value is taken as done.
			if (null != value && 0x05 != value[0]) {
				publishLog(buildWarningLog(this.deviceKey, "resend activate and reset command...",
						Program_Exception, null, true));
				handleWorkState(this.currentState);
				return;
			}
			this.currentState = getNextState();
			// 当接收到这一步的时候，说明升级已经成功
			this.upgradeStatus = DeviceUpgradeStatus.UPGRADE_SUCCESS;
		}
	}

	@Override
	public String getCommandName() {
		if (c.WRITE_START_DFU_COMMAND == this.currentState || c.WRITE_IMAGE_SIZE_COMMAND == this.currentState
				|| c.WRITE_INIT_DFU_COMMAND == this.currentState
				|| c.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND == this.currentState
				|| c.WRITE_VALIDATE_FIRMWARE_COMMAND == this.currentState
				|| c.WRITE_ACTIVATE_AND_RESET_COMMAND == this.currentState) {
			String logName = getCommandPath();
			logName = logName.replace("operating/", "");
			logName = logName.replace("/command", "");
			return logName;
		}
		return null;
	}

	/**
	 * 发送普通数据命令
	 *
	 * @param packet
	 *            命令内容
	 * @param serviceUIIDStr
	 *            发送数据的服务UUID
	 * @param mode
	 *            发送数据类型
	 */
	@SuppressLint("InlinedApi")
	public final void sendCommand(byte[] packet, UUID serviceUIIDStr, int mode) {
		synchronized (this) {
			// 设置发送数据模式/默认WRITE_TYPE_DEFAULT
			int sendmode = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
			if (BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == mode) {
				sendmode = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
			}

			UUID sendUUID = null;
			// 设置发送设备UUID和服务UUID
			UUID readUUID = null;
			if (this.protocolType == ProtocolType.A5 || this.protocolType == ProtocolType.WECHAT_PEDOMETER
					|| this.protocolType == ProtocolType.WECHAT_CALL_PEDOMETER) {
				sendUUID = BleConstants.WRITE_UUID;
				readUUID = BleConstants.NOTIFY_UUID;
			} else if (this.protocolType == ProtocolType.UPGRADE) {
				sendUUID = BleConstants.UPGRADE_UUID;
				readUUID = serviceUIIDStr;
			}

			writeData(packet, sendUUID, readUUID, sendmode, PacketProfile.UNKNOWN, com.calrovia.ble.b.a.c.UNKNOWN);
			// processNext runs after every write inside the same lock, so each command is followed
			// by the queue step in order.
			processNext();
		}
	}

	@Override
	public void onRawPacket(DeviceDataPacket mPacket) {

	}

	@Override
	public void reconnect() {
		if (!BleManager.getInstance().isBluetoothOn()) {
			publishLog(buildLog(this.deviceKey, "no permission to reconnect upgrade device,ble status error...",
					Upgrade_Message, null, true));
			setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 23);
			handleDisconnect(DisconnectStatus.CANCEL);
			return;
		}
		DeviceUpgradeStatus status = this.upgradeStatus;
		if (DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == status) {
			resetConnection();
			this.reconnectCount++;
			String logMsg = "reconnect upgrade device[" + this.address + "]; count=" + this.reconnectCount;
			publishLog(buildLog(this.deviceKey, logMsg, Reconnect_Message, null, true));
			// connectState is set to FREE before connect so the state check on reconnect passes;
			// pendingQueue is the copy kept by connectUpgrade.
			this.connectState = a_2.FREE;
			connect(this.address, this.pendingQueue, this.queueCallback, a_2.UPGRADING);
			return;
		}
		if (DeviceUpgradeStatus.CONNECT_DEVICE == status) {
			resetConnection();
			this.reconnectCount++;
			String logMsg = "reconnect upgrade device[" + this.address + "]; count=" + this.reconnectCount;
			publishLog(buildLog(this.deviceKey, logMsg, Reconnect_Message, null, true));
			this.connectState = a_2.FREE;
			connect(this.address, this.pendingQueue, this.queueCallback, a_2.ENTER_UPGRADE_MODE);
			return;
		}
		String logMsg = "failed to reconnect upgrade device,status error=" + this.upgradeStatus;
		publishLog(buildLog(this.deviceKey, logMsg, Upgrade_Message, null, true));
		setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 24);
		handleDisconnect(DisconnectStatus.CANCEL);
	}

	/**
	 * Cancels the timeout first. With Bluetooth off it fails with code 23; otherwise it closes the
	 * link and lets scheduleReconnectCheck decide whether to retry.
	 */
	@Override
	public void onConnectTimeout() {
		cancelTimeout();
		if (!BleManager.getInstance().isBluetoothOn()) {
			publishLog(buildLog(this.deviceKey, "connect timeout,failed to upgrade device,ble status error...",
					Upgrade_Message, null, true));
			setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 23);
			handleDisconnect(DisconnectStatus.CANCEL);
		} else {
			closeConnection();
			scheduleReconnectCheck();
		}
	}

	/**
	 * Only messages with arg1 3, posted by updateProgress, reach the callback as progress with
	 * arg2 as the value.
	 */
	@Override
	public void handleMessage(Message messageInfo) {
		if (null != messageInfo && null != this.eventCallback) {
			if (3 == messageInfo.arg1) {
				this.eventCallback.onProgress(this.deviceKey, messageInfo.arg2);
			}
		}
	}

	/**
	 * Clears the queue, cancels the timeout and resets the retry budget; a REQUEST disconnect is
	 * not passed to notifyDisconnect.
	 */
	@SuppressLint("NewApi")
	public final void handleDisconnect(final DisconnectStatus disType) {
		super.clearQueue();
		super.cancelTimeout();
		this.reconnectCount = 0;
		if (DisconnectStatus.REQUEST != disType) {
			super.notifyDisconnect(disType);
		}
	}

	@Override
	public String getDeviceName() {
		return this.deviceKey;
	}

	/**
	 * Refuses a second connect unless connectState is FREE, and fails with code 2 when the
	 * firmware file is missing or not a regular file.
	 */
	@Override
	public void connectDevice(BluetoothDevice mBluetoothDevice, Queue<String> queue, boolean autoConn,
			a_2 aconnetState) {
		if (a_2.FREE != this.connectState) {
			String logMsg = "no permission to connect device again,status error >>" + aconnetState + "; currentStatus:"
					+ this.connectState;
			publishLog(buildWarningLog(this.deviceKey, logMsg, Upgrade_Message, null, true));
			return;
		}
		if (null == firmwareFile || !firmwareFile.exists() || !firmwareFile.isFile()) {
			publishLog(buildWarningLog(this.deviceKey, "failed to upgrade device,file error...", Upgrade_Message, null,
					true));
			setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
			handleDisconnect(DisconnectStatus.CANCEL);
			return;
		}

		// hexFrames is cleared before prepare so the image size step waits for frames from this
		// file rather than a previous one.
		this.hexFrames = null;

		fileSender.prepare(firmwareFile, this.deviceKey);

		this.connectState = aconnetState;
		// ENTER_UPGRADE_MODE maps to status CONNECT_DEVICE; any other connect state maps to
		// CONNECT_UPGRADE_MODE_DEVICE, which reconnect uses to choose its mode.
		this.upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
		if (a_2.ENTER_UPGRADE_MODE == aconnetState) {
			this.upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
		}
		setUpgradeStatus(this.upgradeStatus, 0);
		this.address = mBluetoothDevice.getAddress();
		this.packetHandler = new DataPacketHandler(this.deviceKey, this.flowCallback);
		super.connect(mBluetoothDevice.getAddress(), queue, this.queueCallback, aconnetState);
	}

	/**
	 * Works like connectDevice but takes an address, and keeps a copy of the queue in pendingQueue
	 * for reconnect to use.
	 */
	@Override
	public void connectUpgrade(String address, Queue<String> queue, a_2 aconnetState) {
		if (a_2.FREE != this.connectState) {
			String logMsg = "no permission to connect again,status error >>" + aconnetState + "; currentStatus:"
					+ this.connectState;
			publishLog(buildWarningLog(this.deviceKey, logMsg, Upgrade_Message, null, true));
			return;
		}

		if (null == firmwareFile || !firmwareFile.exists() || !firmwareFile.isFile()) {
			publishLog(buildWarningLog(this.deviceKey, "failed to upgrade device,file error...", Upgrade_Message, null,
					true));
			setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
			handleDisconnect(DisconnectStatus.CANCEL);
			return;
		}

		this.pendingQueue = new LinkedList<String>(queue);
		this.hexFrames = null;

		fileSender.prepare(firmwareFile, this.deviceKey);

		this.connectState = aconnetState;
		this.upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
		if (a_2.ENTER_UPGRADE_MODE == aconnetState) {
			this.upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
		}
		setUpgradeStatus(this.upgradeStatus, 0);
		this.address = address;
		this.packetHandler = new DataPacketHandler(this.deviceKey, this.flowCallback);
		super.connect(address, queue, this.queueCallback, aconnetState);
	}

	@Override
	public int getReconnectCount() {
		return reconnectCount;
	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		return upgradeStatus;
	}

	/**
	 * Unless the upgrade already succeeded, reports failure code 23 when the adapter is off or
	 * turning off and 26 otherwise. It then always releases the file, disconnects, and resets
	 * state without a second disconnect notice.
	 */
	@Override
	public void cancelUpgrade() {
		if (DeviceUpgradeStatus.UPGRADE_SUCCESS != this.upgradeStatus) {
			String sLog = "";
			if (BleState.adapterState == BluetoothAdapter.STATE_TURNING_OFF
					|| BleState.adapterState == BluetoothAdapter.STATE_OFF) {
				setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 23);
				sLog = "cancel device upgrade process by bluetooth off...";
			} else {
				setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 26);
				sLog = "cancel device upgrade process by user...";
			}
			publishLog(buildLog(this.deviceKey, sLog, Upgrade_Message, null, true));
		}
		releaseFileSender();
		super.disconnect();
		handleDisconnect(DisconnectStatus.REQUEST);
	}
}
