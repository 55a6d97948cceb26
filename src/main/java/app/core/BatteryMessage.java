package app.core;

/**
 * The battery part of a SettingsMessage of the watch transport. Its text is the package name that
 * the transport's stats count the message under.
 */
public final class BatteryMessage extends TextMessage {
}
