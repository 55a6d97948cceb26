package app.core;

/**
 * Base of the typed header values; the type is fixed at construction.
 */
public abstract class BaseHeader {
    public final int type;

    public BaseHeader(int type) {
        this.type = type;
    }
}
