package app.core;

import io.reactivex.Observer;

public abstract class ObservableBase<T> extends ApiCall<T>
        implements Observer<T>  {

    /**
     * Returns this instance if it is already wrapped, otherwise wraps it.
     */
    public final ObservableBase<T> toSerialized() {
        // Checking first keeps repeated calls from nesting wrappers.
        return this instanceof SerializedWrapper
                ? this
                : new SerializedWrapper<T>(this);
    }
}
