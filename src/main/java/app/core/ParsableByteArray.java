/*
 * Adds nothing: each constructor passes its arguments straight to the ExoPlayer parent, so all
 * parsing behaviour is the parent's.
 */
package app.core;

/**
 * ExoPlayer's ParsableByteArray under the name the code uses.
 */
public class ParsableByteArray extends com.google.android.exoplayer2.util.ParsableByteArray {

    public ParsableByteArray() {
        super();
    }

    public ParsableByteArray(int limit) {
        super(limit);
    }

    public ParsableByteArray(byte[] data) {
        super(data);
    }

    public ParsableByteArray(byte[] data, int limit) {
        super(data, limit);
    }
}
