package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The one record file that a pull from the recorder writes at a time: opened by the head reply,
 * written chunk by chunk, closed when the transfer ends. Its path stays readable after close.
 */
public class PcmFileWriter {
    private static final String TAG = "PcmFileWriter";
    private static final PcmFileWriter instance = new PcmFileWriter();

    private FileOutputStream out;
    private String path;

    public static PcmFileWriter getInstance() {
        return instance;
    }

    /** Closes any file still open, then opens this one, truncated. */
    public synchronized void open(String path) {
        close();
        this.path = path;
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            Logger3.exception(TAG, "open " + path, e);
        }
    }

    /** Appends the bytes; dropped when no file is open. */
    public synchronized void write(byte[] data) {
        if (out == null) {
            return;
        }
        try {
            out.write(data);
        } catch (IOException e) {
            Logger3.exception(TAG, "write " + path, e);
            close();
            new File(path).delete();
        }
    }

    public synchronized void close() {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            Logger3.exception(TAG, "close " + path, e);
        }
        out = null;
    }

    public synchronized String getPath() {
        return path;
    }
}
