package app.core;

import com.tinnotech.penblesdk.Constants;

/**
 * One pull of a recording from the recorder, as the recorder link feeds it: each received chunk
 * with its offset in the file (writeData), and the end of the pull with the device's code
 * (reportError; 0 = the whole file came). A decode task is fed the same chunks (feed) and hands
 * the opus bytes on to its byte consumer.
 *
 * Stand-in part: the recorder SDK decodes opus to PCM in native code, which can't be had; this
 * task decodes nothing, so its PCM consumer receives no samples.
 */
public class PcmTransferTask {
    private static final String TAG = "PcmTransferTask";

    private TimedConsumer<byte[]> dataConsumer;
    private TimedConsumer<byte[]> byteConsumer;
    private TimedConsumer<short[]> pcmConsumer;
    private ErrorListener errorListener;
    private CompletionCallback completionCallback;
    private boolean completed;

    public PcmTransferTask setDataConsumer(TimedConsumer<byte[]> consumer) {
        this.dataConsumer = consumer;
        return this;
    }

    public PcmTransferTask setByteConsumer(TimedConsumer<byte[]> consumer) {
        this.byteConsumer = consumer;
        return this;
    }

    public PcmTransferTask setPcmConsumer(TimedConsumer<short[]> consumer) {
        this.pcmConsumer = consumer;
        return this;
    }

    public PcmTransferTask setErrorCallback(ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public PcmTransferTask setCompletionCallback(CompletionCallback callback) {
        this.completionCallback = callback;
        return this;
    }

    /** A chunk received from the device at this offset of the file. */
    public void writeData(byte[] data, long offset) {
        if (dataConsumer != null) {
            dataConsumer.accept(data, offset);
        }
    }

    /** A chunk of the opus stream for decoding; the offset is where the stream stands after it. */
    public void feed(byte[] data, long offset) {
        if (byteConsumer != null) {
            byteConsumer.accept(data, offset);
        }
    }

    /**
     * The device ended the pull with this code. A non-zero code is reported as a data error; the
     * completion callback hears the code once either way.
     */
    public void reportError(int code) {
        if (completed) {
            return;
        }
        completed = true;
        Logger2.info(TAG, "transfer ended, code " + code);
        if (code != 0 && errorListener != null) {
            errorListener.onError(code == 2 ? Constants.DataError.DATA_ERROR_CRC : Constants.DataError.DATA_ERROR_TIMEOUT);
        }
        if (completionCallback != null) {
            completionCallback.onComplete(code);
        }
    }
}
