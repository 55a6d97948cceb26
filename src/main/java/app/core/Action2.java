/*
 * Declares a single no-argument callback with no result, run through execute.
 */
package app.core;

public interface Action2 {
    void execute();
}
