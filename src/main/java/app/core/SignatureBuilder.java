package app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The "sign" header of the assistant server's requests: the MD5 (lower-case hex) of the signed
 * content followed by the app key.
 */
public final class SignatureBuilder {
    /** The key the requests name in their appkey header. */
    public static final String APP_KEY = "YOUR_APP_KEY";

    private SignatureBuilder() {
    }

    public static String build(String content, String appKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((content + appKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
