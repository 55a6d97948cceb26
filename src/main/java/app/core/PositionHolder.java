package app.core;

/**
 * Holds the byte position an extractor asks its reader to move to (ExoPlayer's PositionHolder
 * under the name the code uses).
 */
public final class PositionHolder {

    public long position;
}
