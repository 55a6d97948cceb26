package app.core;

/**
 * A final class with no members, only the default constructor.
 */
public final class PlaceholderHolder {
}
