/*
 * Declares a source that delivers a single value to an RxJava SingleObserver.
 */
package app.core;

public interface Subscribable<T> {
    void subscribe(io.reactivex.SingleObserver<? super T> observer);
}
