/*
 * Declares a single-method callback that receives one result of type R.
 */
package app.core;

public interface ResultCallback3<R> {
    void onResult(R result);
}
