package app.core;

/**
 * The header block that goes with a SYN_STREAM frame.
 */
public class FrameHeader {
}
