package app.core;

/**
 * The same group of subscriptions as {@link CompositeDisposable2}, under the name some screens use.
 */
public class CompositeSubscription2 extends CompositeDisposable2 {
}
