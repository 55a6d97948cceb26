package app.core;

/**
 * Holds a loaded value with an int code that comes with it (a sync time or a finished flag, as
 * the subclass names it). Subclasses say what counts as having content.
 */
public class ValueHolder2<T> {
    public final T value;
    public final int code;

    public ValueHolder2(T value, int code) {
        this.value = value;
        this.code = code;
    }

    public T getData() {
        return value;
    }

    public T getValue() {
        return value;
    }

    /** True when a value is held. */
    public boolean hasRecords() {
        return value != null;
    }

    /** True when a value is held. */
    public boolean isNotEmpty() {
        return value != null;
    }
}
