/*
 * Contract for keyed objects that can be copied and matched against a tag.
 */
package app.core;

public interface Tagged {
    Tagged copy();

    boolean matches(String tag);

    String getKey();

    String toString();
}
