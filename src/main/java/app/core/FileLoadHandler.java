/*
 * Handles messages on the given looper. When arg1 is 1, it reads the sender's whole file, appends
 * a 4-byte checksum, cuts the result into packets of at most 20 bytes in the sender's packet list,
 * and records the packet count. It then reports the size, packets, count and checksum through the
 * sender's callback. Files ending in .bin are read directly; others go through WrappedInputStream
 * with 4096. If any step throws, the callback gets the exception's class name instead.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

@SuppressLint("NewApi")
public class FileLoadHandler extends Handler {
    public final FileSender sender;

    public FileLoadHandler(final FileSender sender, final Looper looper) {
        super(looper);
        this.sender = sender;
    }

    @Override
    public void handleMessage(final Message message) {
        // Messages with any other arg1 are ignored.
        if (message.arg1 == 1) {
            InputStream fileInputStream = null;
            byte[] checksum = null;
            int size = 0;
            try {
                if (FileSender.getFile(this.sender).getName().endsWith(".bin")) {
                    fileInputStream = new FileInputStream(FileSender.getFile(this.sender));
                } else {
                    fileInputStream = new WrappedInputStream(new FileInputStream(FileSender.getFile(this.sender)), 4096);
                }
                // The payload array is sized from available(), and the loop copies each chunk that
                // is read at the running offset.
                size = fileInputStream.available();
                final byte[] payload = new byte[size];
                final byte[] buffer = new byte[1024];
                int read;
                int offset = 0;
                while ((read = fileInputStream.read(buffer)) > 0) {
                    System.arraycopy(buffer, 0, payload, offset, read);
                    offset += read;
                }
                checksum = ByteUtils3.checksum(payload);
                // From here on, the reported size includes the 4 checksum bytes. If a failure
                // happens earlier, the size passed to the callback is 0 or the value from
                // available().
                size = payload.length + 4;
                final byte[] packetData = new byte[size];
                System.arraycopy(payload, 0, packetData, 0, payload.length);
                System.arraycopy(checksum, 0, packetData, payload.length, 4);
                int i = 0;
                // Split into 20-byte packets; the last one may be shorter
                while (i < packetData.length - 20) {
                    FileSender.getPackets(this.sender).add(Arrays.copyOfRange(packetData, i, i + 20));
                    i += 20;
                }
                // This adds the tail packet. With 45 bytes, the packets are 0–20, 20–40 and 40–45.
                // With exactly 40 bytes, the loop stops at i = 20, so the tail is a full 20-byte
                // packet. Packets are appended to whatever the list already holds.
                FileSender.getPackets(this.sender).add(Arrays.copyOfRange(packetData, i, packetData.length));
                FileSender.setPacketCount(this.sender, FileSender.getPackets(this.sender).size());
            } catch (Exception e) {
                e.printStackTrace();
                // The failure report passes null packets, a count of 0, a null checksum and this
                // class name.
                final String name = e.getClass().getName();
                if (FileSender.getCallback(this.sender) != null) {
                    FileSender.getCallback(this.sender).onResult(size, null, 0, null, name);
                }
                return;
            } finally {
                // The stream is closed on both paths before any callback runs.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Runs only after a successful load, with a null error name.
            if (FileSender.getCallback(this.sender) != null) {
                FileSender.getCallback(this.sender).onResult(size, FileSender.getPackets(this.sender), FileSender.getPacketCount(this.sender), checksum, null);
            }
        }
    }
}
