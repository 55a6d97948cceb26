package app.core;

/**
 * The sleep part of a SettingsMessage of the watch transport. Its text is the package name that
 * the transport's stats count the message under.
 */
public final class SleepMessage extends TextMessage {
}
