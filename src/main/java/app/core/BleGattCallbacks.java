/*
 * Downloads nothing itself: it routes GATT events for one BLE device session into that session's
 * state, reading and changing it through static BleDeviceSession accessors. While the upgrade
 * status is UPGRADING, the change and read handlers only post an upgrade message and return, and
 * the write handler does the same after its push-command notice. Notifications are sent by service
 * UUID to the packet codec, the realtime heart-rate callback or call handling. Write and read
 * completions either advance the connection step or finish the pending packet. onServiceParsed
 * sets the protocol, packet codec and queues that the other handlers then use.
 */
package app.core;

import android.os.Message;

import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.RealtimeHeartRateDataSyncState;
import com.calrovia.ble.bean.constant.TimePeriod;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class BleGattCallbacks extends BleGattCallbackBase {

	/**
	 * Session that every callback reads and changes; all handlers act on this one object.
	 */
	public final BleDeviceSession device;

	public BleGattCallbacks(BleDeviceSession device) {
		this.device = device;
	}

	@Override
	public void onConnectStateChanged(String address, DeviceConnectState state) {
		BleDeviceSession.updateConnectState(device, state);
		if (DeviceConnectState.DISCONNECTED == state) {
			// When the time period has reached PERIOD_MAX, the reconnect counter is reset before
			// retrying; otherwise the retry keeps the existing count.
			if (BleDeviceSession.getTimePeriod(device) == TimePeriod.PERIOD_MAX) {
				device.resetReconnectCount();
			}
			BleDeviceSession.retryConnect(device);
		}
	}

	@Override
	public void onSessionReset(String sessionId) {
		BleDeviceSession.refreshBond(device);
	}

	@Override
	public void onCharacteristicChanged(final UUID service, final UUID characteristic, final byte[] data) {
		// THE PROGRAM IS ON ACTIVE UPGRADE, THE OTHERS IDENTIFYS WILL BE REFUSED AND SEND WARNING MESSAGE
		if (DeviceUpgradeStatus.UPGRADING == BleDeviceSession.getUpgradeStatus(device)) {
			final String msg = "undefine characteristic change event,status error >> " + BleDeviceSession.getUpgradeStatus(device);
			BleDeviceSession.sendMessage(device, BleDeviceSession.buildMessage(device, BleDeviceSession.getName(device), msg,
					com.calrovia.ble.a.c.a.a_2.Upgrade_Message, null, true));
			return;
		}
		//RESPONSE THE COMMAND
		if (service.equals(BleConstants.COMMAND_SERVICE_UUID)) {
			// Command-service notifications go to the codec with the fixed tag "AA01", whereas the
			// WeChat service below passes null.
			BleDeviceSession.getPacketCodec(device).handleReceivedPacket(characteristic, data, "AA01");
			return;
		}
		//RESPONSE THE REALTIME
		if (service.equals(BleConstants.HEART_RATE_SERVICE_UUID)) {
			// Heart-rate notifications are delivered only while realtime sync is in the START
			// state; in any other state a program-exception message is posted and the data is
			// dropped.
			if (RealtimeHeartRateDataSyncState.START != BleDeviceSession.getHeartRateSyncState(device)) {
				final String msg = "failed to callback realtime heart rate data...";
				BleDeviceSession.sendMessage(device, BleDeviceSession.buildMessageWithHandler(device, BleDeviceSession.getTag(device), msg,
						com.calrovia.ble.a.c.a.a_2.Program_Exception, null, true));
				return;
			}
			BleDeviceSession.getDataCallback(device).onRealtimeHeartRateData(
					BleDeviceSession.getDeviceInfo(device), RealtimeDataParser.toHeartRateData(data), service,
					characteristic);
			return;
		}
		//RESPONSE THE REALDATA
		if (service.equals(BleConstants.WECHAT_SERVICE_UUID)) {
			BleDeviceSession.getPacketCodec(device).handleReceivedPacket(characteristic, data, null);
			return;
		}
		if (service.equals(BleConstants.CALL_SERVICE_UUID)) {
			// Call-service packets are told apart by their third byte (index 2), masked with 0xFF
			// because Java bytes are signed; for example byte -96 becomes 160, which equals 0xA0.
			if ((data[2] & 0xFF) == 0xA0) {
				final String msg = "request hang up now....";
				BleDeviceSession.sendMessage(device, BleDeviceSession.buildMessageWithHandler(device, BleDeviceSession.getName(device), msg,
						com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
				final byte[] retData = CallResponseBuilder.buildHangUpResponse(data,
						BleDeviceSession.getContext(device));
				BleDeviceSession.sendPacketBytes(device, retData, true, PacketProfile.PACKET_RESPONSE_COMMAND,
						com.calrovia.ble.b.a.c.RESPONSE_CALL_MESSAGE);
				return;
			} else if ((data[2] & 0xFF) == 0x04) {
				// This case and the next do not return, but nothing follows the if-chain, so the
				// method ends after them; a third byte matching none of the three values is
				// ignored.
				BleDeviceSession.getSyncCallbacks(device).onCallPacket(BleDeviceSession.getName(device), PayloadParser.parse(data));
			} else if ((data[2] & 0xFF) == 0xA1) {
				// The incoming data is split into several packets, and each one is written back in
				// order with the same response settings.
				final byte[][] packets = PacketSplitter.getInstance().split(data);
				for (int i = 0; i < packets.length; i++) {
					BleDeviceSession.sendPacketBytes(device, packets[i], true,
							PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.b.a.c.RESPONSE_CALL_MESSAGE);
				}
			}
		}
	}

	@Override
	public void onCharacteristicWritten(UUID service, UUID characteristic, byte[] data,
	                                    com.calrovia.ble.b.a.c operation) {
		// The push-command notice comes before the upgrade check, so it still fires while an
		// upgrade is in progress.
		if (com.calrovia.ble.b.a.c.RESPONSE_PUSH_COMMAND == operation) {
			BleDeviceSession.getSyncCallbacks(device).onPushCommandWritten(BleDeviceSession.getName(device), data, service, characteristic, BleDeviceSession.getLastPayload(device));
		}
		// THE PROGRAM IS ON ACTIVE UPGRADE, THE OTHERS IDENTIFYS WILL BE REFUSED AND SEND WARNING MESSAGE
		if (DeviceUpgradeStatus.UPGRADING == BleDeviceSession.getUpgradeStatus(device)) {
			final String msg = "undefine characteristic write event,status error >> " + BleDeviceSession.getUpgradeStatus(device);
			BleDeviceSession.sendMessage(device, BleDeviceSession.buildMessage(device, BleDeviceSession.getName(device), msg,
					com.calrovia.ble.a.c.a.a_2.Upgrade_Message, null, true));
			return;
		}

		if (service.equals(BleConstants.COMMAND_SERVICE_UUID)) {
			// auth response written: the connection is established, go on with the current step
			if (BleDeviceSession.getStep(device) == com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE) {
				BleDeviceSession.updateConnectState(device, DeviceConnectState.CONNECTED_SUCCESS);
				BleDeviceSession.setStepTo(device, BleDeviceSession.getCurrentStep(device));
			} else {
				BleDeviceSession.finishPacket(device);
			}
		} else if (service.equals(BleConstants.WECHAT_SERVICE_UUID)) {
			// For the WeChat service, only a write made during the WeChat auth-response step can
			// move the step; any other write just finishes the pending packet.
			if (BleDeviceSession.getStep(device) != com.calrovia.ble.b.d.c.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
				BleDeviceSession.finishPacket(device);
				return;
			}
			final GattMessage msg = BleDeviceSession.getCallback(device, false);
			// If the pending message is itself a WeChat auth response, the write counts as a
			// normal packet completion and the step is left alone.
			if (msg != null && msg.getDataPacket() != null && com.calrovia.ble.b.a.c.RESPONSE_WECHAT_AUTH == msg.getDataPacket()
					.getResponseType()) {
				BleDeviceSession.finishPacket(device);
				return;
			}
			// Otherwise the step is set to the current step, and when WeChat is already
			// initialised and that step is the WeChat init-response step, setStepTo is also called
			// with it.
			BleDeviceSession.setStep(device, BleDeviceSession.getCurrentStep(device));
			if (BleDeviceSession.isWechatInited(device)
					&& BleDeviceSession.getStep(device) == com.calrovia.ble.b.d.c.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				BleDeviceSession.setStepTo(device, BleDeviceSession.getStep(device));
			}
		} else if (service.equals(BleConstants.CALL_SERVICE_UUID)) {
			BleDeviceSession.finishPacket(device);
		}
	}

	@Override
	public void onCharacteristicRead(UUID service, UUID characteristic, byte[] value) {
		// THE PROGRAM IS ON ACTIVE UPGRADE, THE OTHERS IDENTIFYS WILL BE REFUSED AND SEND WARNING MESSAGE
		if (DeviceUpgradeStatus.UPGRADING == BleDeviceSession.getUpgradeStatus(device)) {
			final String msg = "undefine characteristic read event,status error >> " + BleDeviceSession.getUpgradeStatus(device);
			BleDeviceSession.sendMessage(device, BleDeviceSession.buildMessage(device, BleDeviceSession.getName(device), msg,
					com.calrovia.ble.a.c.a.a_2.Upgrade_Message, null, true));
			return;
		}
		if (BleConstants.CALL_SERVICE_UUID.equals(service)) {
			// Call-service reads go to the session handler as a message with arg1 set to 3 and the
			// raw bytes as obj.
			final Message message = BleDeviceSession.getHandler(device).obtainMessage();
			message.arg1 = 3;
			message.obj = value;
			BleDeviceSession.getHandler(device).sendMessage(message);
		}
		// Outside an upgrade, the pending packet is finished after every read, whatever the
		// service.
		BleDeviceSession.finishPacket(device);
	}

	@Override
	public void onServiceParsed(DeviceGattService deviceGattService) {
		// SAVE PROTOCOL AND SERVICE INFORMATION
		BleDeviceSession.setProtocolType(device, ProtocolRegistry.getInstance().parseProtocol(
				deviceGattService.getServiceUuids()));
		// An unrecognised service set stops setup: a warning is posted and the device is
		// disconnected with CANCEL before any codec or queue is set.
		if (BleDeviceSession.getProtocolType(device) == ProtocolType.UNKNOWN) {
			final String msg = "failed to parse device protocol,service=" + (deviceGattService.getServiceUuids() == null ? "null"
					: deviceGattService.getServiceUuids().toString());
			BleDeviceSession.sendMessage(device, BleDeviceSession.buildMessageWithHandler(device, BleDeviceSession.getName(device), msg,
					com.calrovia.ble.a.c.a.a_2.Warning_Message, null, true));
			BleDeviceSession.handleDisconnect(device, DisconnectStatus.CANCEL);
			return;
		}
		BleDeviceSession.getDeviceInfo(device).setProtocolType(
				BleDeviceSession.getProtocolType(device).toString());
		BleDeviceSession.setPacketCodec(device, BleDeviceFactory.getInstance().createDevice(BleDeviceSession.getDeviceInfo(device),
				BleDeviceSession.getCharacteristicCallback(device)));
		// For the A5 protocol the queue follows the parsed protocol, and if the session began as
		// one of the two WeChat pedometer protocols the service type is widened to ALL; every
		// other protocol uses the WECHAT_PEDOMETER queue.
		if (ProtocolType.A5 == BleDeviceSession.getProtocolType(device)) {
			if (ProtocolType.WECHAT_CALL_PEDOMETER == BleDeviceSession.getInitialProtocol(device)
					|| ProtocolType.WECHAT_PEDOMETER == BleDeviceSession.getInitialProtocol(device)) {
				BleDeviceSession.setServiceType(device, GattServiceType.ALL);
				BleLog.log(this, "Warning,reset enable gatt service type  >>>>" + BleDeviceSession.getServiceType(device),
						3);
			}
			BleDeviceSession.setQueue(device, DataSyncQueues.forProtocol(BleDeviceSession.getProtocolType(device)));
		} else {
			BleDeviceSession.setQueue(device, DataSyncQueues.forProtocol(ProtocolType.WECHAT_PEDOMETER));
		}
		BleLog.log(this, "Warning,reset the protocol process queue  >>>>",
				3);
		// BUILD THE INITIAL OR INBOUND ACTION QUEUE
		final Queue<UUID> init = CharacteristicQueues.build(
				deviceGattService.getEnableCharacteristics(),
				BleDeviceSession.getProtocolType(device));
		// The enable queue is built from the service's enable list for the chosen protocol and
		// handed to the packet source before setup continues.
		BleDeviceSession.getPacketSource(device).setEnableQueue(init);
		final String msg = "protocol=" + BleDeviceSession.getProtocolType(device) + "; characteristics{"
				+ CharacteristicQueues.describe(init) + "}; type="
				+ BleDeviceSession.getServiceType(device);
		BleDeviceSession.sendMessage(device, BleDeviceSession.buildMessageWithHandler(device, BleDeviceSession.getName(device), msg,
				com.calrovia.ble.a.c.a.a_2.Data_Parse, null, true));
		// Devices listed as skipping the init handshake jump straight to the current step; the
		// rest start queue handling with the tags "A501" and "FEC8" and the enable queue.
		if (DeviceCapabilities.getInstance().skipsInitHandshake(
				BleDeviceSession.getName(device))) {
			final com.calrovia.ble.b.d.c type = BleDeviceSession.getCurrentStep(device);
			BleDeviceSession.setStepTo(device, type);
		} else {
			final List<String> list = new ArrayList<String>();
			list.add("A501");
			list.add("FEC8");

			BleDeviceSession.handleQueue(device, list, init);
		}
	}


	@Override
	public void onCharacteristicStatus(CharacteristicStatus cs, boolean enable,
	                                   UUID service, UUID characteristic) {
		//DISABLED NOTIFY property received
		if (CharacteristicStatus.DISABLE_DONE == cs) {
			// After a disable event the code falls through, but the ENABLE_CHARACTERISTIC check
			// below cannot match, so nothing else runs.
			BleDeviceSession.handleNotifyEvent(device, cs, service, characteristic);
		}
		//ENABLE NOTIFY property received
		else if (CharacteristicStatus.ENABLE_DONE == cs) {
			BleDeviceSession.handleCharacteristicStatus(device, cs, service, characteristic);
			return;
		} else if (CharacteristicStatus.READ_DONE == cs) {
			BleDeviceSession.finishPacket(device);
			return;
		}
		if (CharacteristicStatus.ENABLE_CHARACTERISTIC == cs) {
			// Only the call service is handled here; a null service or any other UUID is ignored.
			if (null == service || !service.equals(BleConstants.CALL_SERVICE_UUID)) {
				return;
			}
			BleDeviceSession.setNotifyEnabled(device, true);
			// If WeChat auth is done or the session is not limited to the call service, the caller
			// service is reported AVAILABLE (skipped when no data callback is set); a
			// call-service-only session that is not yet authed is instead marked connected and set
			// to wait for data.
			if (BleDeviceSession.isWechatAuthed(device)
					|| BleDeviceSession.getServiceType(device) != GattServiceType.CALL_SERVICE) {
				if (BleDeviceSession.getDataCallback(device) != null) {
					BleDeviceSession.getDataCallback(device).onCallerServiceStateChanged(
							BleDeviceSession.getName(device), CallerServiceState.AVAILABLE);
				}
			} else {
				BleDeviceSession.updateConnectState(device, DeviceConnectState.CONNECTED_SUCCESS);
				BleDeviceSession.setStep(device, com.calrovia.ble.b.d.c.WAITING_TO_RECEIVE_DATA);
			}
		}
	}
}
