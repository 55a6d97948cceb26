/*
 * Holds one name string that is fixed at construction.
 */
package app.core;

public class NamedLabel {
    public final String name;

    public NamedLabel(String name) {
        this.name = name;
    }
}
