/*
 * Declares a type that exposes its text as a CharSequence.
 */
package app.core;

public interface Textual {
    CharSequence getText();
}
