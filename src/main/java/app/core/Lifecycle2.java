/*
 * Contract for objects told when to start and when to stop.
 */
package app.core;

public interface Lifecycle2 {
    void onStart();

    void onStop();
}
