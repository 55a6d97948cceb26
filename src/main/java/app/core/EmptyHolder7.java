/*
 * Final class with no members; it declares nothing beyond its name.
 */
package app.core;

public final class EmptyHolder7 {
}
