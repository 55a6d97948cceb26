package app.core;

import android.util.Base64;

/**
 * Encodes Wi-Fi names and passwords the way the plug takes them: Base64 with default flags, as
 * the network list step does for its password.
 */
public class ByteEncoder {
    public static String encode(byte[] bytes) {
        return new String(Base64.encode(bytes, Base64.DEFAULT));
    }
}
