package app.core;

/**
 * Base of the decoded values that carry a leading int (a type or format number).
 */
public abstract class BaseHeader {
    public final int type;

    public BaseHeader(int type) {
        this.type = type;
    }
}
