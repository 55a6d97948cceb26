package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

public class FileUtils {

    /**
     * The MD5 digest of the file's content as lowercase hex.
     */
    public static String getMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return HexUtils.toHex(digest.digest());
    }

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
     * Writes a (ranged) download body into the file from the info's read length on, and keeps the
     * info's read and content lengths up to date, so an interrupted download can resume.
     */
    public static void writeFile(ResponseBody body, File file, DownloadInfo info) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long start = info.getReadLength();
        if (info.getContentLength() == 0) {
            info.setContentLength(start + body.contentLength());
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
        }
    }
}
