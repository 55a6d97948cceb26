package app.core;

public interface Subscribable<T> {
    /**
     * ? super T lets an observer of any supertype of T subscribe.
     */
    void subscribe(SingleObserver2<? super T> singleObserver2);
}
