/*
 * Subscriber contract with subscription, completion and error callbacks but no per-item callback.
 */
package app.core;

public interface Subscriber2 {
    void onCompleted();

    void onError(Throwable throwable);

    void onSubscribe(rx.Subscription s);
}
