package app.core;

import rx.functions.Func1;

/**
 * RxJava's one-argument function under the name the code uses.
 */
public interface MapFunction<T, R> extends Func1<T, R> {
}
