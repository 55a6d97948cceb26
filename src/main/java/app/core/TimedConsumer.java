/*
 * Declares a callback that receives one data value with a long timestamp.
 */
package app.core;

public interface TimedConsumer<D> {
    void accept(D data, long timestamp);
}
