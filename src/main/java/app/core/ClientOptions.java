package app.core;

/**
 * The sign-in options that go with a client's settings (ClientSettings.getSettings).
 */
public class ClientOptions {
}
