/*
 * Declares an empty final class that holds no members at all.
 */
package app.core;

public final class ConstantsHolder2 {
}
