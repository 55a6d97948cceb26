/*
 * Callback for reporting a named action with any number of string parameters.
 */
package app.core;

public interface Reporter {
    void report(String action, String... params);
}
