package app.core;

/**
 * ParcelReader under the name some creators use.
 */
public final class ParcelUtil extends ParcelReader {
    private ParcelUtil() {
    }
}
