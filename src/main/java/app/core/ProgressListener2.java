/*
 * Callback taking a current progress value and its maximum, both long.
 */
package app.core;

public interface ProgressListener2 {
    void onProgress(long current, long max);
}
