package app.core;

/**
 * The heart rate part of a SettingsMessage of the watch transport. No file reads or sets a field of
 * it, so it holds none; its presence alone is sent, and fields it is given are skipped.
 */
public final class HeartRateMessage extends EmptyMessage {
}
