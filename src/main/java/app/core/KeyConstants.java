package app.core;

public class KeyConstants {
    /**
     * Eight bytes, kept here; callers get a copy from keyBytes, so none can change the key.
     */
    private static final byte[] KEY_BYTES = {'C','H','A','N','G','E','M','E'};

    public static byte[] keyBytes() {
        return KEY_BYTES.clone();
    }
}
