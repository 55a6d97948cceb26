package app.core;

/**
 * The counts a renderer keeps about its decoder (ExoPlayer's DecoderCounters under the name the
 * code uses). The renderer updates them on its own thread.
 */
public final class DecoderCounters {

    /** Makes the renderer thread's updates visible to the calling thread. */
    public synchronized void ensureUpdated() {
        // Entering and leaving the monitor is the memory barrier.
    }
}
