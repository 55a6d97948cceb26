/*
 * Holds the single upstream source that an operator wraps and returns it through source(), which
 * subclasses cannot override; the constructor stores the given source as it is.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.internal.fuseable.HasUpstreamObservableSource;

/**
 * Base of the operators that wrap one upstream ObservableSource.
 */
public abstract class AbstractObservableWithUpstream<T, U> extends Observable<U>
        implements HasUpstreamObservableSource<T> {
    protected final ObservableSource<T> source;

    public AbstractObservableWithUpstream(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public final ObservableSource<T> source() {
        return source;
    }
}
