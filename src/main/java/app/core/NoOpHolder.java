/*
 * Declares a class whose only member is an empty public constructor.
 */
package app.core;

public class NoOpHolder {
    public NoOpHolder() {
    }
}
