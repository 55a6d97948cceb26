/*
 * Abstract Runnable whose run does nothing unless a subclass overrides it.
 */
package app.core;

public abstract class NoOpRunnable implements Runnable {
    @Override
    public void run() {
        // do nothing
    }
}
