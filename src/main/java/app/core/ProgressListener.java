/*
 * Callback receiving total and current counts plus a completion flag.
 */
package app.core;

public interface ProgressListener {
    void onProgress(long total, long current, boolean done);
}
