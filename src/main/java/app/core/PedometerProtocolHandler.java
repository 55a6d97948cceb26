/*
 * Reacts to each kind of packet parsed from a connected device by updating one shared
 * DeviceSyncSession. Request handlers check the CRC and answer through sendAuthAck with true or
 * false. Login and init packets record the sender address, the pending packet and derived identity
 * data. Measurement and user-info packets are posted to the session's Handler as Messages told
 * apart by arg1. Ack packets drive the outgoing command queue: a success removes the acknowledged
 * head and sends the next entry, and a failure resends the head.
 */
package app.core;

import android.os.Message;

import com.calrovia.ble.b.b.d;
import com.calrovia.ble.b.d.c;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;

import java.util.Collection;

public class PedometerProtocolHandler extends BaseCallback {
	/**
	 * Holds all protocol state; every callback reads and updates this one session.
	 */
	public final DeviceSyncSession connection;

	public PedometerProtocolHandler(DeviceSyncSession connection) {
		this.connection = connection;
	}

	@Override
	public void onIncompleteData(String macAddress, Collection receivedPackets) {
		// Leftover packets are only logged; no ack is sent.
		if (receivedPackets == null)
			return;
		Logger3.log(this, "PedometerProtocolHandler Warning....receive untreated packet" +receivedPackets.toString(), 3);
	}

	@Override
	public void onMeasureData(String macAddress, DataPacket dataPacket) {
		if (dataPacket == null)
			return;
		Logger3.log(this, "receive data package=" + dataPacket.toString(), 3);
		// The address comes from the packet, not the macAddress argument, and is set before the
		// CRC check, so a corrupt packet still updates it.
		connection.setAddress(dataPacket.getAddress());
		if (dataPacket.isCrcValid()) {
			// if current command state is sync measurement data,
			if (connection.readCommandState() == c.START_MEASURE_DATA) {
				connection.runCommandStep(connection.getCommandState());
			}
			// The ack goes out before the packet is queued; the Handler processes the packet
			// later, when its looper delivers the Message.
			connection.sendAuthAck(true);
			// hand the data package over to the handler for processing.
			Message message = connection.getHandler().obtainMessage();
			// Measurement data is posted with arg1 1 and user-info requests with 4.
			message.arg1 = 1;
			message.obj = dataPacket;
			connection.getHandler().sendMessage(message);
		} else {
			Logger3.log(this, "Error! failed to receive data packet...reason crc error.", 1);
			connection.sendAuthAck(false);
		}
	}

	@Override
	public void onLoginRequest(String macAddress, DataPacket dataPacket) {
		// A null packet ends the session with DisconnectStatus.CANCEL instead of an ack; the
		// setting, user-info and init handlers do the same.
		if (dataPacket == null) {
			Logger3.log(this, "Error ,failed to parse login request package=" + dataPacket, 3);
			connection.dispatchDisconnect(DisconnectStatus.CANCEL);
			return;
		}
		connection.setPendingPacket(dataPacket);
		connection.setAddress(connection.getPendingPacket().getAddress());
		if (dataPacket.isCrcValid()) {
			Logger3.log(this, "receive login request package=" + dataPacket.toString(), 3);
			// Takes hex characters 4 to 15, which are 12 digits, or six bytes after the first two.
			// A string shorter than 16 characters makes substring throw.
			String key = dataPacket.getHexString().substring(4, 16);
			connection.setSessionKey(key);
			// The stored session key stays unchanged; only the device id is the result of
			// xorHexKeys on the key and the device name.
			key = connection.xorHexKeys(connection.getSessionKey(), connection.getDeviceName());
			connection.getDeviceInfo().setDeviceId(key);
			connection.setAuthPending(true);
			// The login is acked only in RECEIVE_AUTH; in any other state only the auth-pending
			// flag records it.
			if (connection.readCommandState() == c.RECEIVE_AUTH) {
				connection.sendAuthAck(true);
			}
		} else {
			Logger3.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
			connection.sendAuthAck(false);
		}
	}

	@Override
	public void onAckPacket(String macAddress, DataPacket dataPacket) {
		// The resend is cancelled for every ack, whether it reports success or failure.
		connection.cancelResendStatic();
		String message = "";
		switch (connection.readCommandState()) {
		// In RECEIVE_INIT an ack is only logged, and the queue is not touched.
		case RECEIVE_INIT:
			message = "Error,receive flow , can not receive ack..." + connection.readCommandState();
			break;
		default:
			Logger3.log(this, "receive ack request package=" + dataPacket.toString(), 3);
			// The status field is cut from the hex string at offset 8 and parsed to an int for
			// comparison with the SUCCESS and FAIL codes.
			String packetState = ByteUtils3.sliceHex(dataPacket.getHexString(), 8);
			int parseResult = ByteUtils3.bytesToInt(ByteUtils3.hexToBytes(packetState));
			if (d.SUCCESS.a() == parseResult) {
				switch (connection.readCommandState()) {
				case WRITE_AUTH_RESPONSE:
					connection.dispatchConnectState(DeviceConnectState.CONNECTED_SUCCESS);
					break;
				default:
					break;
				}
				// poll drops the acknowledged command. peek sends the next one but keeps it at the
				// head until its own ack arrives.
				connection.getCommandQueue().poll();
				connection.sendQueuedCommand(connection.getCommandQueue().peek());
				if (connection.readCommandState() != c.WAITING_TO_RECEIVE_DATA) {
					connection.runCommandStep(connection.getCommandState());
				}
				// Returning here skips the error log, which only the RECEIVE_INIT, FAIL and
				// unknown-status paths reach.
				return;
			} else if (d.FAIL.a() == parseResult) {
				// The head is resent without being polled, so the same command is retried.
				connection.sendQueuedCommand(connection.getCommandQueue().peek());
				message = "Error,failed to ack packet...";
			} else {
				message = "Error,ack packet state ..." + parseResult;
			}
		}
		Logger3.log(this, message, 1);
	}

	@Override
	public void onSettingRequest(String macAddress, DataPacket dataPacket) {
		if (dataPacket == null) {
			Logger3.log(this, "Error ,failed to parse login request package=" + dataPacket, 3);
			connection.dispatchDisconnect(DisconnectStatus.CANCEL);
			return;
		}
		connection.cancelResendStatic();
		if (dataPacket.isCrcValid()) {
			Logger3.log(this, "receive setting request package=" + dataPacket.toString(), 3);
			String packet = dataPacket.getHexString();
			// Characters 4 to 7 are read as a hex protocol code, so "0102" gives 258, which
			// ModelUtils maps to a PacketProfile.
			String protocol = packet.substring(4, 8);
			int deviceProtocolCode = Integer.parseInt(protocol, 16);
			connection.sendAuthAck(true);
			PacketProfile profile = ModelUtils.getPacketProfile(deviceProtocolCode);
			// This byte picks the event: 00 calls onSettingReceived, 01 calls onSettingConfirmed,
			// and any other value is acked but ignored.
			String settingCode = packet.substring(8, 10);
			int code = Integer.parseInt(settingCode, 16);
			switch (code) {
			case 0:
				connection.getEventHandler().onSettingReceived(macAddress, profile, 9);
				break;
			case 1:
				connection.getEventHandler().onSettingConfirmed(macAddress, profile);
				break;
			default:
			}
		} else {
			Logger3.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
			connection.sendAuthAck(false);
		}
	}

	@Override
	public void onUserInfoRequest(String macAddress, DataPacket receivedPacket) {
		if (receivedPacket == null) {
			Logger3.log(this, "Error ,failed to parse login request package=" + receivedPacket, 3);
			connection.dispatchDisconnect(DisconnectStatus.CANCEL);
			return;
		}
		if (receivedPacket.isCrcValid()) {
			Logger3.log(this, "receive user info request package=" + receivedPacket.toString(), 3);
			connection.sendAuthAck(true);
			// User information request from device.
			Message msg = connection.getHandler().obtainMessage();
			msg.arg1 = 4;

			msg.obj = receivedPacket;
			connection.getHandler().sendMessage(msg);
		} else {
			Logger3.log(this, "Error,failed to receive user info or settings packet...reason crc error", 1);
			connection.sendAuthAck(false);
		}
	}

	@Override
	public void onInitRequest(String macAddress, DataPacket dataPacket) {
		if (dataPacket == null) {
			Logger3.log(this, "Error ,failed to parse login request package=" + dataPacket, 3);
			connection.dispatchDisconnect(DisconnectStatus.CANCEL);
			return;
		}

		connection.setPendingPacket(dataPacket);

		connection.setAddress(connection.getPendingPacket().getAddress());
		connection.cancelResendStatic();

		if (dataPacket.isCrcValid()) {
			Logger3.log(this, "receive init request package=" + dataPacket.toString(), 3);
			byte[] data = ByteUtils3.hexToBytes(dataPacket.getHexString());
			connection.setDeviceInitInfo(ModelUtils.parseInitInfo(data));
			// When the auth response is outstanding, the queue advances just as it does on a
			// successful ack.
			if (connection.readCommandState() == c.WRITE_AUTH_RESPONSE) {
				connection.getCommandQueue().poll();
				connection.sendQueuedCommand(connection.getCommandQueue().peek());
				connection.setCommandState(connection.getCommandState());
			}

			connection.sendAuthAck(true);
		} else {
			Logger3.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
			connection.sendAuthAck(false);
		}
	}
}
