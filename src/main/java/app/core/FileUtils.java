package app.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;

import okhttp3.ResponseBody;

public class FileUtils {

    /**
     * The MIME type of a file from its name, e.g. "video/mp4"; null when unknown.
     */
    public static String getFileType(String fileName) {
        if (fileName == null) {
            return null;
        }
        return URLConnection.guessContentTypeFromName(fileName);
    }

    /**
     * Writes a download body into the file and keeps the info's read and content lengths up to
     * date, so an interrupted download can resume. A body shorter than the known content length
     * is the file's tail (a ranged answer) and goes at the end; any other body is the whole file.
     * The file ends where the body ends.
     */
    public static void writeFile(ResponseBody body, File file, DownloadInfo info) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long length = body.contentLength();
        long start = 0;
        if (length >= 0 && info.getContentLength() > length) {
            start = info.getContentLength() - length;
        } else if (length >= 0) {
            info.setContentLength(length);
        }
        try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.seek(start);
            byte[] buffer = new byte[8192];
            long written = start;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                info.setReadLength(written);
            }
            out.setLength(written);
        }
    }
}
