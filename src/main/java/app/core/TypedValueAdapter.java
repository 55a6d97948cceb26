package app.core;

/**
 * @Description 类型值适配
 */

public interface TypedValueAdapter<T> extends ValueAdapter<T>, Releasable {
}
