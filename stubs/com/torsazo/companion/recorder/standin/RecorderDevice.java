/*
 * Stand-in for the voice recorder ("triton") at the far end of its BLE link, which can't be had here.
 * It holds what a recorder holds (its serial number, battery, storage and recordings) and answers the
 * link's requests from that: whether it is in pairing mode, the link being made, the file list, the
 * battery, the storage, deleting a recording, unpairing, and the pull of a recording (the head reply, the file's chunks with their
 * offsets, the tail reply, then the end of the pull). Replies are framed as the recorder sends them
 * (head byte, command id, fields) and read back by the app's own reply classes. It answers from its
 * own thread, as a BLE link does. Nothing is on until a recorder is put in pairing mode (switchOn).
 */
package com.torsazo.companion.recorder.standin;

import app.core.DataCallback;
import app.core.DepairResponse;
import app.core.PcmTransferTask;
import app.core.StatusCallback;
import app.core.StorageInfo;
import app.core.SyncFileHeadRsp;
import app.core.SyncFileTailResponse;

import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.tinnotech.penblesdk.entity.BleFile;
import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public final class RecorderDevice {
    /** Bytes one second of recording takes (16 kbit/s opus). */
    private static final long BYTES_PER_SECOND = 2000L;
    /** Command ids of the storage and unpair replies, and of the sync replies (head, tail). */
    private static final int CMD_STORAGE = 11;
    private static final int CMD_DEPAIR = 5;
    private static final int CMD_SYNC_HEAD = 28;
    private static final int CMD_SYNC_TAIL = 29;
    /** The most file bytes one data packet carries. */
    private static final int CHUNK = 80;

    private static final RecorderDevice instance = new RecorderDevice();

    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> new Thread(r, "recorder-standin"));
    private final Map<Long, byte[]> recordings = new LinkedHashMap<>();
    private volatile BleDevice device;
    private volatile boolean linked;
    private volatile int battery = 100;
    private volatile long totalBytes = 8L * 1024 * 1024 * 1024;

    private RecorderDevice() {
    }

    public static RecorderDevice get() {
        return instance;
    }

    /** A recorder with this identity is on and in pairing mode near the phone. */
    public synchronized void switchOn(BleDevice device) {
        this.device = device;
    }

    /** The recorder is turned off: it is no longer found and its link drops. */
    public synchronized void switchOff() {
        device = null;
        linked = false;
        recordings.clear();
    }

    /** A recording made on the recorder, started at these seconds. */
    public synchronized void record(long startSeconds, byte[] opus) {
        recordings.put(startSeconds, opus);
    }

    public void setBattery(int percent) {
        battery = percent;
    }

    /** Runs the recorder's answer on its own thread. */
    public void answer(Runnable reply) {
        radio.execute(reply);
    }

    /** The recorder in pairing mode, or null when none is on. */
    public BleDevice advertised() {
        return device;
    }

    /** Makes the link to this recorder; false when it is not on. */
    public boolean link(BleDevice wanted) {
        BleDevice on = device;
        linked = on != null && wanted != null && on.getSerialNumber().equals(wanted.getSerialNumber());
        return linked;
    }

    public boolean isLinked() {
        return linked;
    }

    public void disconnect() {
        linked = false;
    }

    public int battery() {
        return battery;
    }

    public long totalBytes() {
        return totalBytes;
    }

    public synchronized long freeBytes() {
        long used = 0;
        for (byte[] data : recordings.values()) {
            used += data.length;
        }
        return totalBytes - used;
    }

    public synchronized ArrayList<BleFile> files() {
        ArrayList<BleFile> files = new ArrayList<>();
        for (Map.Entry<Long, byte[]> e : recordings.entrySet()) {
            files.add(new BleFile(e.getKey(), e.getValue().length, 1));
        }
        return files;
    }

    /**
     * Pulls the recording that started at sessionId seconds from byte start on: the head reply
     * (status 0, or 1 when there is no such recording), each chunk with its offset, the tail reply
     * with the file's CRC, then the end of the pull with code 0.
     */
    public void syncFile(long sessionId, long start, long length, StatusCallback statusCallback,
                         DataCallback<SyncFileHeadRsp> headCallback, DataCallback<SyncFileTailResponse> tailCallback,
                         PcmTransferTask task) {
        answer(() -> {
            if (statusCallback != null) {
                statusCallback.onResult(linked);
            }
            if (!linked) {
                return;
            }
            byte[] data;
            synchronized (this) {
                data = recordings.get(sessionId);
            }
            TntBleCommUtils bytes = TntBleCommUtils.getInstance();
            byte[] head = frame(CMD_SYNC_HEAD, 28);
            bytes.writeUInt32(head, 3, sessionId);
            bytes.writeUInt8(head, 7, data == null ? 1 : 0);
            if (headCallback != null) {
                headCallback.onData(new SyncFileHeadRsp(head));
            }
            if (data == null) {
                return;
            }
            int end = length > 0 ? (int) Math.min(data.length, start + length) : data.length;
            for (int offset = (int) start; offset < end; offset += CHUNK) {
                task.writeData(Arrays.copyOfRange(data, offset, Math.min(end, offset + CHUNK)), offset);
            }
            CRC32 crc = new CRC32();
            crc.update(data, 0, data.length);
            byte[] tail = frame(CMD_SYNC_TAIL, 11);
            bytes.writeUInt32(tail, 3, sessionId);
            bytes.writeUInt32(tail, 7, crc.getValue());
            if (tailCallback != null) {
                tailCallback.onData(new SyncFileTailResponse(tail));
            }
            task.reportError(0);
        });
    }

    /** The space and recording time left, as the storage reply frames them. */
    public void requestStorageInfo(StatusCallback statusCallback, DataCallback<StorageInfo> callback) {
        answer(() -> {
            if (statusCallback != null) {
                statusCallback.onResult(linked);
            }
            if (!linked) {
                return;
            }
            long free = freeBytes();
            byte[] reply = frame(CMD_STORAGE, 11);
            TntBleCommUtils.getInstance().writeUInt32(reply, 3, free / 1024L);
            TntBleCommUtils.getInstance().writeUInt32(reply, 7, free / BYTES_PER_SECOND);
            if (callback != null) {
                callback.onData(new StorageInfo(reply));
            }
        });
    }

    /** Forgets the phone: the unpair reply has status 0 and the link drops. */
    public void depair(StatusCallback statusCallback, DataCallback<DepairResponse> callback) {
        answer(() -> {
            boolean sent = linked;
            if (statusCallback != null) {
                statusCallback.onResult(sent);
            }
            if (!sent) {
                return;
            }
            byte[] reply = frame(CMD_DEPAIR, 4);
            TntBleCommUtils.getInstance().writeUInt8(reply, 3, 0);
            if (callback != null) {
                callback.onData(new DepairResponse(reply));
            }
        });
    }

    /** Deletes the recording that started at these seconds; false when there is none. */
    public synchronized boolean delete(long startSeconds) {
        return linked && recordings.remove(startSeconds) != null;
    }

    /** A reply frame: head byte 1, the command id, room for the fields. */
    private static byte[] frame(int command, int size) {
        byte[] frame = new byte[size];
        TntBleCommUtils.getInstance().writeUInt8(frame, 0, 1);
        TntBleCommUtils.getInstance().writeUInt16(frame, 1, command);
        return frame;
    }
}
