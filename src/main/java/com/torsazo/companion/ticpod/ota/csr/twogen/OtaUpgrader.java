/*
 * Drives a firmware upgrade of the earbuds as a message-driven state machine on its own handler
 * thread. startUpgrade loads the whole file and sends the upgrade connect; every later step runs
 * in onLinkMessage as the link reports connection changes, GAIA readiness, MTU changes and
 * packets. Upgrade messages arrive as VMU_PACKET notifications, are routed by opcode in
 * onUpgradeMessage and answered through sendUpgrade and send, while connected, rebooting and
 * resumePoint carry the state between messages. release should come last, to stop the thread.
 */
package com.torsazo.companion.ticpod.ota.csr.twogen;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qualcomm.qti.gaiaclient.core.gaia.packets.v1v2.V1V2Commands;
import com.qualcomm.qti.gaiaclient.core.gaia.packets.v1v2.V1V2NotificationEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

import app.core.BaseBleService;
import app.core.BluetoothService;
import app.core.ByteUtils;
import app.core.GaiaV1V2Packet;
import app.core.Logger2;

/**
 * Upgrades the earbuds' firmware over the GAIA link (VM upgrade protocol, GAIA V1/V2 commands
 * carried by the GATT link): connect the upgrade, sync on the file's identifier, start, send the
 * bytes the earbuds ask for, let them validate, confirm the transfer (they reboot), and commit
 * after they come back. Steps reported: 0 initialisation, 1 upload, 2 validation, 3 reboot,
 * 4 verification.
 */
public class OtaUpgrader {

    /**
     * Link events reach these callbacks on the upgrader's handler thread, while
     * onUpgradeStartResult runs on the caller's thread; onProgress gives the percentage of file
     * bytes sent, and the error code is four upper-case hex digits.
     */
    public interface OtaUpgradeListener {
        void onUpgradeFinished(BluetoothDevice fromDevice);

        void onMtuUpdated(int newMtu);

        void onUpgradeError(String errorCode, String errorMsg);

        void onRwcpSupported(boolean enabled);

        void onUpgradeStepChanged(int step);

        void onRwcpEnabled(boolean enabled);

        void onUpgradeInterrupted();

        void onProgress(double progress);

        void onUpgradeStartResult(boolean started);
    }

    /**
     * Written big-endian into the first two bytes of every packet that send builds, so it goes out
     * as 0x00, 0x0A.
     */
    public static final int VENDOR_QUALCOMM = 0x000A;
    /**
     * Its acknowledgement decides both onRwcpSupported and onRwcpEnabled.
     */
    public static final int COMMAND_SET_DATA_ENDPOINT_MODE = 0x002E;

    // Upgrade messages carried by VM_UPGRADE_CONTROL and the VMU_PACKET notification.
    public static final int UPGRADE_START_REQ = 0x01;
    public static final int UPGRADE_START_CFM = 0x02;
    public static final int UPGRADE_DATA_BYTES_REQ = 0x03;
    public static final int UPGRADE_DATA = 0x04;
    public static final int UPGRADE_ABORT_REQ = 0x07;
    public static final int UPGRADE_TRANSFER_COMPLETE_IND = 0x0B;
    public static final int UPGRADE_TRANSFER_COMPLETE_RES = 0x0C;
    public static final int UPGRADE_COMMIT_REQ = 0x0F;
    public static final int UPGRADE_COMMIT_CFM = 0x10;
    public static final int UPGRADE_ERROR_WARN_IND = 0x11;
    public static final int UPGRADE_COMPLETE_IND = 0x12;
    public static final int UPGRADE_SYNC_REQ = 0x13;
    public static final int UPGRADE_SYNC_CFM = 0x14;
    public static final int UPGRADE_START_DATA_REQ = 0x15;
    public static final int UPGRADE_IS_VALIDATION_DONE_REQ = 0x16;
    public static final int UPGRADE_IS_VALIDATION_DONE_CFM = 0x17;
    public static final int UPGRADE_ERROR_WARN_RES = 0x1F;

    /** Resume points the earbuds give in UPGRADE_SYNC_CFM. */
    public static final int RESUME_START = 0;
    public static final int RESUME_VALIDATION = 1;
    public static final int RESUME_TRANSFER_COMPLETE = 2;
    public static final int RESUME_IN_PROGRESS = 3;
    public static final int RESUME_COMMIT = 4;

    private final BluetoothService service;
    private final HandlerThread thread;
    private final Handler handler;
    private OtaUpgradeListener listener;
    private boolean debugMode;
    /**
     * Starts at 23, the default ATT MTU, until the link reports another value; sendData sizes its
     * packets from it.
     */
    private int mtu = 23;

    private byte[] fileData;
    private int sentBytes;
    /**
     * True from an accepted upgrade connect until completion or stopUpgrade; stopUpgrade only
     * sends the abort while it holds.
     */
    private boolean connected;
    /**
     * Set once the earbuds are told the transfer is complete; while set, a disconnection is not
     * reported as an interruption and GAIA readiness reconnects the upgrade to commit.
     */
    private boolean rebooting;
    /**
     * Volatile because enableRwcp writes it on the caller's thread and the acknowledgement reads
     * it on the handler thread.
     */
    private volatile boolean rwcpRequested;
    /**
     * Saved from the last UPGRADE_SYNC_CFM so UPGRADE_START_CFM can choose between sending data
     * and checking validation.
     */
    private int resumePoint = RESUME_START;

    public OtaUpgrader(BluetoothService service) {
        this.service = service;
        // A dedicated looper thread runs handleMessage, so link messages and the delayed
        // validation polls are processed one at a time, off the caller's thread.
        thread = new HandlerThread("OtaUpgrader");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onLinkMessage(msg);
            }
        };
        service.addHandler(handler);
    }

    public void setListener(OtaUpgradeListener listener) {
        this.listener = listener;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Asks the link for a larger MTU; the data packets follow the one the link agrees. */
    public void setMtu(int size) {
        // Only a BLE service has a GATT to ask; otherwise nothing is requested and the MTU stays
        // as it is.
        BluetoothGatt gatt = service instanceof BaseBleService ? ((BaseBleService) service).getGatt() : null;
        if (gatt != null) {
            gatt.requestMtu(size);
        }
    }

    /** Asks the earbuds to take data without a response for each packet; true if the request went out. */
    public boolean enableRwcp(boolean enable) {
        rwcpRequested = enable;
        return send(COMMAND_SET_DATA_ENDPOINT_MODE, new byte[]{(byte) (enable ? 1 : 0)});
    }

    /** Listens to the link again, after a reconnect. */
    public void resume() {
        service.addHandler(handler);
    }

    public void startUpgrade(File file) {
        try {
            fileData = readFile(file);
        } catch (IOException e) {
            Logger2.error("OtaUpgrader", "startUpgrade: " + file, e);
            fileData = null;
        }
        // The upgrade counts as started only when the file gave bytes and the connect command was
        // handed to the service; an empty or unreadable file reports false without sending
        // anything.
        boolean started = fileData != null && fileData.length > 0
                && send(V1V2Commands.COMMAND_VM_UPGRADE_CONNECT.getCommandId(), new byte[0]);
        if (started) {
            sentBytes = 0;
            service.setUpgrading(true);
            service.setUpgradeRecord(true);
        }
        if (listener != null) {
            listener.onUpgradeStartResult(started);
        }
    }

    public void stopUpgrade() {
        // The abort and disconnect go out only for a live upgrade; the local flags are cleared
        // either way.
        if (service.isUpgrading() && connected) {
            sendUpgrade(UPGRADE_ABORT_REQ, new byte[0]);
            send(V1V2Commands.COMMAND_VM_UPGRADE_DISCONNECT.getCommandId(), new byte[0]);
        }
        connected = false;
        service.setUpgrading(false);
    }

    public void release() {
        service.removeHandler(handler);
        // quitSafely drops delayed messages not yet due, such as a pending validation poll, so no
        // more link work runs after this.
        thread.quitSafely();
    }

    private void onLinkMessage(Message msg) {
        if (msg.what == BluetoothService.MSG_CONNECTION_STATE) {
            if (((Integer) msg.obj) == BluetoothProfile.STATE_DISCONNECTED && service.isUpgrading()) {
                connected = false;
                // A disconnection while rebooting is the expected reboot, so it is not reported as
                // an interruption.
                if (!rebooting && listener != null) {
                    listener.onUpgradeInterrupted();
                }
            }
        } else if (msg.what == BluetoothService.MSG_GAIA_READY) {
            // The earbuds are back after the reboot: connect the upgrade again to commit.
            if (rebooting && fileData != null) {
                send(V1V2Commands.COMMAND_VM_UPGRADE_CONNECT.getCommandId(), new byte[0]);
            }
        } else if (msg.what == BluetoothService.MSG_GAIA_PACKET) {
            onPacket((byte[]) msg.obj);
        } else if (msg.what == BluetoothService.MSG_MTU_CHANGED) {
            // The earbuds may agree a smaller MTU than the one asked for.
            mtu = msg.arg1;
            if (listener != null) {
                listener.onMtuUpdated(mtu);
            }
        }
    }

    private void onPacket(byte[] data) {
        if (data == null || data.length < 4) {
            return;
        }
        GaiaV1V2Packet packet = new GaiaV1V2Packet(data);
        byte[] payload = packet.getPayload();
        // Clearing the top bit lets the id of a reply, which carries that bit as the notification
        // answer below does, compare equal to the command it answers.
        int commandId = ByteUtils.readUnsigned(data, 2, 2) & 0x7FFF;
        if (debugMode) {
            Logger2.debug("OtaUpgrader", "onPacket: " + packet);
        }
        if (packet.isAck()) {
            // A first payload byte of 0 is success; an empty payload counts as failure.
            boolean ok = payload.length > 0 && payload[0] == 0;
            if (commandId == V1V2Commands.COMMAND_VM_UPGRADE_CONNECT.getCommandId()) {
                onUpgradeConnected(ok);
            } else if (commandId == COMMAND_SET_DATA_ENDPOINT_MODE) {
                if (listener != null) {
                    listener.onRwcpSupported(ok);
                    listener.onRwcpEnabled(ok && rwcpRequested);
                }
            } else if (commandId == V1V2Commands.COMMAND_VM_UPGRADE_CONTROL.getCommandId() && !ok) {
                // A refused upgrade control message ends the upgrade with the local code 0xFFFF.
                error(0xFFFF);
            }
        } else if (commandId == 0x4003 && payload.length >= 4
                && (payload[0] & 0xFF) == V1V2NotificationEvent.VMU_PACKET.getValue()) {
            // Each upgrade notification is answered with the command id plus the top bit, a status
            // of 0 and the event.
            send(0x4003 | 0x8000, new byte[]{0, (byte) V1V2NotificationEvent.VMU_PACKET.getValue()});
            int opcode = payload[1] & 0xFF;
            // The body starts after the event byte, the opcode and the two bytes after it, the
            // same layout sendUpgrade builds.
            byte[] body = Arrays.copyOfRange(payload, 4, payload.length);
            onUpgradeMessage(opcode, body);
        }
    }

    private void onUpgradeConnected(boolean ok) {
        if (!ok) {
            error(0xFFFE);
            return;
        }
        connected = true;
        // Initialisation is reported once the earbuds take the upgrade, after startUpgrade has
        // returned, as the screen's transfer window expects; not again for the commit.
        if (!rebooting) {
            step(0);
        }
        // Upgrade messages reach onPacket only as VMU_PACKET notifications, so they are registered
        // for before the sync request goes out.
        send(V1V2Commands.COMMAND_REGISTER_NOTIFICATION.getCommandId(),
                new byte[]{(byte) V1V2NotificationEvent.VMU_PACKET.getValue()});
        sendUpgrade(UPGRADE_SYNC_REQ, fileIdentifier());
    }

    private void onUpgradeMessage(int opcode, byte[] body) {
        switch (opcode) {
            case UPGRADE_SYNC_CFM:
                // An empty body counts as RESUME_START; after the reboot a RESUME_IN_PROGRESS
                // answer, with rebooting set, reports step 4.
                int resume = body.length > 0 ? body[0] & 0xFF : RESUME_START;
                resumePoint = resume;
                if (resume == RESUME_COMMIT || (rebooting && resume == RESUME_IN_PROGRESS)) {
                    step(4);
                }
                sendUpgrade(UPGRADE_START_REQ, new byte[0]);
                break;
            case UPGRADE_START_CFM:
                // A nonzero status byte refuses the start and reports 0xFFFD.
                if (body.length > 0 && body[0] != 0) {
                    error(0xFFFD);
                } else if (rebooting || resumePoint != RESUME_START) {
                    if (resumePoint == RESUME_VALIDATION) {
                        step(2);
                    }
                    sendUpgrade(UPGRADE_IS_VALIDATION_DONE_REQ, new byte[0]);
                } else {
                    step(1);
                    sendUpgrade(UPGRADE_START_DATA_REQ, new byte[0]);
                }
                break;
            case UPGRADE_DATA_BYTES_REQ:
                int count = ByteUtils.readUnsigned(body, 0, 4);
                int offset = ByteUtils.readUnsigned(body, 4, 4);
                sendData(count, offset);
                break;
            case UPGRADE_IS_VALIDATION_DONE_CFM:
                // The first two bytes are the wait in milliseconds before asking again, so polling
                // repeats until UPGRADE_TRANSFER_COMPLETE_IND; a shorter body asks again at once.
                int delay = body.length >= 2 ? ByteUtils.readUnsigned(body, 0, 2) : 0;
                handler.postDelayed(() -> sendUpgrade(UPGRADE_IS_VALIDATION_DONE_REQ, new byte[0]), delay);
                break;
            case UPGRADE_TRANSFER_COMPLETE_IND:
                step(3);
                // Set before the response goes out, so the disconnection that follows is taken as
                // the reboot.
                rebooting = true;
                sendUpgrade(UPGRADE_TRANSFER_COMPLETE_RES, new byte[]{0});
                break;
            case UPGRADE_COMMIT_REQ:
                step(4);
                sendUpgrade(UPGRADE_COMMIT_CFM, new byte[]{0});
                break;
            case UPGRADE_COMPLETE_IND:
                // Every upgrade flag is cleared before the disconnect, so a later link drop is not
                // reported as an interruption.
                rebooting = false;
                connected = false;
                service.setUpgrading(false);
                service.setUpgradeRecord(false);
                send(V1V2Commands.COMMAND_VM_UPGRADE_DISCONNECT.getCommandId(), new byte[0]);
                if (listener != null) {
                    listener.onProgress(100);
                    listener.onUpgradeFinished(service.getDevice());
                }
                break;
            case UPGRADE_ERROR_WARN_IND:
                int code = body.length >= 2 ? ByteUtils.readUnsigned(body, 0, 2) : 0;
                // Arrays.copyOf pads with zeros, so the response always carries exactly two bytes
                // of the error code.
                sendUpgrade(UPGRADE_ERROR_WARN_RES, Arrays.copyOf(body, 2));
                error(code);
                break;
            default:
                break;
        }
    }

    /** Sends the count bytes asked for from offset past what was sent, in packets that fit the MTU. */
    private void sendData(int count, int offset) {
        // The position moves forward by offset but never past the end of the file.
        sentBytes = Math.min(fileData.length, sentBytes + offset);
        // vendor, command, opcode, length and the last-packet flag take 10 bytes; ATT takes 3.
        int chunk = Math.max(1, mtu - 3 - 10);
        int end = Math.min(fileData.length, sentBytes + count);
        while (sentBytes < end) {
            // Example: MTU 23 gives chunks of 10, so a request for 25 bytes of a 25-byte file
            // sends 10, 10 and 5 bytes, and only the 5-byte packet carries the last flag.
            int size = Math.min(chunk, end - sentBytes);
            // Last means the packet reaches the end of the file, not the end of this request.
            boolean last = sentBytes + size >= fileData.length;
            byte[] data = new byte[size + 1];
            data[0] = (byte) (last ? 1 : 0);
            System.arraycopy(fileData, sentBytes, data, 1, size);
            sendUpgrade(UPGRADE_DATA, data);
            sentBytes += size;
            if (listener != null) {
                listener.onProgress(sentBytes * 100.0 / fileData.length);
            }
            // After the final byte the earbuds validate, so step 2 is reported and the first
            // validation poll goes out.
            if (last) {
                step(2);
                sendUpgrade(UPGRADE_IS_VALIDATION_DONE_REQ, new byte[0]);
            }
        }
    }

    private void step(int step) {
        if (listener != null) {
            listener.onUpgradeStepChanged(step);
        }
    }

    private void error(int code) {
        rebooting = false;
        service.setUpgrading(false);
        if (listener != null) {
            // 0xFFFE becomes "0xFFFE" and 18 becomes "0x0012".
            listener.onUpgradeError(String.format("0x%04X", code), "upgrade error");
        }
    }

    private boolean sendUpgrade(int opcode, byte[] data) {
        // Layout is the opcode, the data length in two big-endian bytes, then the data; 5 data
        // bytes make an 8-byte message.
        byte[] message = new byte[3 + data.length];
        message[0] = (byte) opcode;
        message[1] = (byte) (data.length >> 8);
        message[2] = (byte) data.length;
        System.arraycopy(data, 0, message, 3, data.length);
        return send(V1V2Commands.COMMAND_VM_UPGRADE_CONTROL.getCommandId(), message);
    }

    private boolean send(int command, byte[] payload) {
        byte[] packet = new byte[4 + payload.length];
        packet[0] = (byte) (VENDOR_QUALCOMM >> 8);
        packet[1] = (byte) VENDOR_QUALCOMM;
        packet[2] = (byte) (command >> 8);
        packet[3] = (byte) command;
        System.arraycopy(payload, 0, packet, 4, payload.length);
        return service.sendData(packet);
    }

    /** The last four bytes of the file's MD5: how the earbuds know a transfer to resume. */
    private byte[] fileIdentifier() {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(fileData);
            // MD5 gives 16 bytes, so this keeps bytes 12 to 15.
            return Arrays.copyOfRange(md5, md5.length - 4, md5.length);
        } catch (Exception e) {
            // Without MD5 a four-byte zero identifier keeps the sync request's length.
            return new byte[4];
        }
    }

    private static byte[] readFile(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so it loops; if the stream ends early, the
            // remaining bytes stay zero.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        }
    }
}
