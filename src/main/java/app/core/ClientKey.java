package app.core;

/**
 * Identifies one client session; compared by identity.
 */
public final class ClientKey {
}
