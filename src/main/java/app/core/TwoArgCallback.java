/*
 * Callback that takes two values of independent types and returns nothing.
 */
package app.core;

public interface TwoArgCallback<T1, T2> {
    void accept(T1 t1, T2 t2);
}
