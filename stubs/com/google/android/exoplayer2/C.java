/*
 * Stand-in for ExoPlayer 2.8's C (ExoPlayer is not served at that version): the constants the code
 * uses.
 */
package com.google.android.exoplayer2;

public final class C {

    /** A time or duration that is not set or not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final long MICROS_PER_SECOND = 1000000L;

    public static final int TRACK_TYPE_AUDIO = 1;

    /** Raw audio sample encodings. */
    public static final int ENCODING_INVALID = 0;
    public static final int ENCODING_PCM_8BIT = 3;
    public static final int ENCODING_PCM_16BIT = 2;
    public static final int ENCODING_PCM_24BIT = 0x80000000;
    public static final int ENCODING_PCM_32BIT = 0x40000000;
    public static final int ENCODING_PCM_FLOAT = 4;

    /** A sample that is a key frame. */
    public static final int BUFFER_FLAG_KEY_FRAME = 1;

    private C() {
    }
}
