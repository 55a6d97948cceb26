package app.core;

/**
 * The RxJava 2 Observable under the name the code uses.
 */
public abstract class ApiCall<T> extends io.reactivex.Observable<T> {
}
