package app.core;

/**
 * The key that tells the APIs of Play services apart (Play services' ApiKey under the name the
 * code uses): one key per API, compared by identity.
 */
public final class ServiceApiKey<O> {
}
