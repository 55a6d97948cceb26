package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The GAIA exchange over a BLE characteristic: frames of vendor (2 bytes), command (2 bytes) and
 * payload. Requests are sent through sendGaiaPacket and wait for their acknowledgement (the
 * command with bit 0x8000 set and the status in payload byte 0); one that gets none within
 * ACK_TIMEOUT_MS goes to hasTimedOut. Received acknowledgements of those requests go to the
 * successful or unsuccessful hook by status; any other packet goes to manageReceivedPacket, and one that it
 * doesn't handle is answered with status NOT_SUPPORTED.
 */
public abstract class BaseGaiaManager {
    public static final int ACK_MASK = 0x8000;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_NOT_SUPPORTED = 1;
    public static final long ACK_TIMEOUT_MS = 5000L;

    public final int vendorId;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /** Requests waiting for their acknowledgement, by command id. */
    private final Map<Integer, Runnable> pendingAcks = new HashMap<>();

    public BaseGaiaManager(int vendorId) {
        this.vendorId = vendorId;
    }

    public abstract boolean sendGaiaPacket(byte[] data);

    public abstract void hasTimedOut(GaiaPacket gaiaPacket);

    public abstract boolean manageReceivedPacket(GaiaPacket gaiaPacket);

    public abstract void onSendingFailed(GaiaPacket gaiaPacket);

    public abstract void receiveSuccessfulAcknowledgement(GaiaPacket gaiaPacket);

    public abstract void receiveUnsuccessfulAcknowledgement(GaiaPacket gaiaPacket);

    public GaiaPacket createPacket(int command) {
        return new BlePacket(vendorId, command, new byte[0]);
    }

    /** Sends a request and waits for its acknowledgement. */
    public void sendRequest(GaiaPacket packet) {
        if (!sendGaiaPacket(BlePacket.toBleBytes(packet))) {
            onSendingFailed(packet);
            return;
        }
        int command = packet.getCommand();
        Runnable timeout = () -> {
            synchronized (pendingAcks) {
                pendingAcks.remove(command);
            }
            hasTimedOut(packet);
        };
        synchronized (pendingAcks) {
            Runnable previous = pendingAcks.put(command, timeout);
            if (previous != null) {
                timeoutHandler.removeCallbacks(previous);
            }
        }
        timeoutHandler.postDelayed(timeout, ACK_TIMEOUT_MS);
    }

    /** Answers a received packet with the status and, if any, value bytes after it. */
    public void sendAcknowledgement(GaiaPacket packet, int status, byte[] value) {
        int valueLength = value == null ? 0 : value.length;
        byte[] payload = new byte[1 + valueLength];
        payload[0] = (byte) status;
        if (valueLength > 0) {
            System.arraycopy(value, 0, payload, 1, valueLength);
        }
        BlePacket ack = new BlePacket(vendorId, packet.getCommand() | ACK_MASK, payload);
        sendGaiaPacket(BlePacket.toBleBytes(ack));
    }

    /** Takes one frame received from the device. Frames shorter than vendor and command are dropped. */
    public void handleReceivedData(byte[] data) {
        if (data == null || data.length < 4) {
            return;
        }
        BlePacket packet = new BlePacket(data);
        if (packet.isAcknowledgement()) {
            Runnable timeout;
            synchronized (pendingAcks) {
                timeout = pendingAcks.remove(packet.getCommand());
            }
            // An acknowledgement of a request this manager did not send (the upgrade's, on the
            // same link) is not its own.
            if (timeout == null) {
                return;
            }
            timeoutHandler.removeCallbacks(timeout);
            if (packet.getStatus() == STATUS_SUCCESS) {
                receiveSuccessfulAcknowledgement(packet);
            } else {
                receiveUnsuccessfulAcknowledgement(packet);
            }
        } else if (!manageReceivedPacket(packet)) {
            sendAcknowledgement(packet, STATUS_NOT_SUPPORTED, null);
        }
    }

    /** A GAIA packet as it travels over BLE. */
    static final class BlePacket extends GaiaPacket {
        private final int vendor;
        private final int commandId;
        private final GaiaPdu pdu;

        BlePacket(int vendor, int commandId, byte[] payload) {
            super(1);
            this.vendor = vendor;
            this.commandId = commandId;
            this.pdu = new GaiaPdu(vendor, commandId, payload);
        }

        BlePacket(byte[] data) {
            this(ByteUtils.readUnsigned(data, 0, 2), ByteUtils.readUnsigned(data, 2, 2), ByteUtils.copyFrom(data, 4));
        }

        @Override
        public GaiaPdu getPdu() {
            return pdu;
        }

        @Override
        public int getPduId() {
            return commandId;
        }

        static byte[] toBleBytes(GaiaPacket packet) {
            byte[] payload = packet.getPayload();
            int vendor = packet instanceof BlePacket ? ((BlePacket) packet).vendor : packet.getPdu().getVendor();
            byte[] bytes = new byte[4 + payload.length];
            bytes[0] = (byte) (vendor >> 8);
            bytes[1] = (byte) vendor;
            bytes[2] = (byte) (packet.getPduId() >> 8);
            bytes[3] = (byte) packet.getPduId();
            System.arraycopy(payload, 0, bytes, 4, payload.length);
            return bytes;
        }
    }
}
