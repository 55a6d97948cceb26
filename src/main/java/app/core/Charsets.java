package app.core;

import java.nio.charset.Charset;

/**
 * The charset that LineReader reads lines in.
 */
public final class Charsets {
    public static final Charset SUPPORTED = Charset.forName("US-ASCII");

    private Charsets() {
    }
}
