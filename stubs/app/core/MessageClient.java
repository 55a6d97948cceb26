/*
 * STAND-IN for the byte link of the watch transport (the channel that carries message pieces to
 * the watch over Bluetooth), which cannot be had here. The link is ready while the watch link
 * stand-in has a connected node; bytes written wait in a buffer until flush() hands them over.
 * With no watch in reach, send and flush fail.
 */
package app.core;

import com.torsazo.wear.standin.WatchLink;

import java.util.ArrayList;
import java.util.List;

public final class MessageClient {
    private static final MessageClient INSTANCE = new MessageClient();

    private final List<byte[]> buffered = new ArrayList<>();

    private MessageClient() {
    }

    public static MessageClient getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return WatchLink.get().getConnectedNode() != null;
    }

    /** Writes one piece to the node (null: the connected watch); false when no watch is there. */
    public synchronized boolean send(String nodeId, byte[] data) {
        if (!isReady()) {
            return false;
        }
        buffered.add(data.clone());
        return true;
    }

    /** Hands over what was written since the last flush; false when no watch is there. */
    public synchronized boolean flush() {
        if (!isReady()) {
            return false;
        }
        buffered.clear();
        return true;
    }
}
