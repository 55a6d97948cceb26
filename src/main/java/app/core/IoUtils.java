/*
 * Stream and file helpers: copy moves bytes in 8 KB chunks until the input ends, copyFile opens
 * both files, copies through copy and closes them, and closeQuietly delegates to CommonUtils.
 */
package app.core;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        CommonUtils.closeQuietly(closeable);
    }

    /**
     * Copies the stream to its end; closes neither stream.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    public static void copyFile(String fromPath, String toPath) throws IOException {
        // try-with-resources closes both files even if copy throws; the target is created or
        // truncated.
        try (InputStream in = new FileInputStream(fromPath);
             OutputStream out = new FileOutputStream(toPath)) {
            copy(in, out);
        }
    }
}
