/*
 * Mutable holder for a single boolean, changed in place.
 */
package app.core;

public class BooleanHolder {
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
