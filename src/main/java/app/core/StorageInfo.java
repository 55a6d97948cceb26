package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

/**
 * The recorder's reply to the storage request: the space left in KB at byte offset 3 and the
 * recording time that space still holds, in seconds, at byte offset 7.
 */
public class StorageInfo extends BleResponse {
    private final long remainingKb;
    private final long remainingSeconds;

    public StorageInfo(byte[] value) {
        super(value);
        remainingKb = TntBleCommUtils.getInstance().readUInt32(value, 3);
        remainingSeconds = TntBleCommUtils.getInstance().readUInt32(value, 7);
    }

    /** The space left, in bytes. */
    public long getRemainingSpace() {
        return remainingKb * 1024L;
    }

    /** The recording time left, in seconds. */
    public long getRemainingDuration() {
        return remainingSeconds;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "StorageInfo{remainingKb=%d, remainingSeconds=%d}", remainingKb, remainingSeconds);
    }
}
