/*
 * Streams the file through an MD5 MessageDigest in 8 KB chunks and writes the 16-byte result as 32
 * hex characters. getFileMd5 makes the same call.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 checksum of a file, as lower-case hex, for checking downloaded packages.
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    public static String fileMd5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read can return fewer bytes than the buffer holds, so only the first n go into the
            // digest.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking turns the signed byte into 0..255 as an int, so -1 becomes ff rather than
            // ffffffff. %02x pads, so 10 becomes 0a.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String getFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        return fileMd5(file);
    }
}
