/*
 * Holds one fixed integer resource identifier.
 */
package app.core;

public final class ResourceIds6 {
    public static final int value = 2131034112;
}
