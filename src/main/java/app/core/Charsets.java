package app.core;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A cache key part (Glide's Key) and the one charset the line reader takes.
 */
public interface Charsets extends com.bumptech.glide.load.Key {
    Charset SUPPORTED = Charset.forName("US-ASCII");

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        updateDigest(messageDigest);
    }

    /** The form that some keys implement; Glide calls updateDiskCacheKey, which hands on here. */
    default void updateDigest(MessageDigest messageDigest) {
    }
}
