/*
 * One-method contract; each implementation decides what unsubscribe releases.
 */
package app.core;

public interface Subscription2 {
    void unsubscribe();
}
