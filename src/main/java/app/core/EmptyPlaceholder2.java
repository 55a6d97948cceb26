package app.core;

/**
 * 空实现
 */
public final class EmptyPlaceholder2 {
}
