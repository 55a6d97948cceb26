/*
 * Declares an interface that has no methods to implement.
 */
package app.core;

public interface EmptyMarker3 {
}
