/*
 * Declares a final utility class that has no members.
 */
package app.core;

public final class PacketUtils {
}
