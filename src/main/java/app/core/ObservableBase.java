package app.core;

public abstract class ObservableBase<T> extends ApiCall<T>
        implements Observer2<T>  {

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
