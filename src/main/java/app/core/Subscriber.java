package app.core;

import rx.functions.Action1;

/**
 * RxJava's one-argument action (an onNext or onError callback) under the name the code uses.
 */
public interface Subscriber<T> extends Action1<T> {
}
