package app.core;

/**
 * Callback that takes one value and returns nothing.
 */
public interface ValueConsumer<T> {

    /**
     * Performs this operation on the given argument.
     * 在给定参数上执行此操作方法
     *
     * @param t the input argument
     */
    void accept(T t);
}
