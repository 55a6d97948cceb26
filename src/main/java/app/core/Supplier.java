package app.core;

/**
 * 一个提供对象的接口。
 *
 * @param <T> 泛型
 */
public interface Supplier<T> {
    /**
     * 返回提供的对象。
     *
     * @return 提供的对象
     */
    T get();
}
