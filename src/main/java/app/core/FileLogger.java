/*
 * Each log call opens the file in append mode, writes one line of time, tag and message plus any
 * stack trace, and closes the file again. Being synchronized keeps lines from concurrent callers
 * of one instance whole. It also guards the shared SimpleDateFormat, which is not thread-safe.
 */
package app.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to the file {@code <dir>/<name>_<index>.log}, creating the folder when needed.
 */
public class FileLogger {
    private final File mFile;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public FileLogger(String dir, String name, String index) {
        mFile = new File(dir, name + "_" + index + ".log");
    }

    public synchronized void log(String tag, String message, Throwable throwable) {
        File parent = mFile.getParentFile();
        // When the folder can't be created, the line is dropped without any trace.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(mFile, true))) {
            writer.println(mFormat.format(new Date()) + " " + tag + " " + message);
            if (throwable != null) {
                throwable.printStackTrace(writer);
            }
        } catch (IOException e) {
            android.util.Log.w("FileLogger", "cannot write " + mFile, e);
        }
    }
}
