/*
 * Function of four typed arguments that returns one result through apply.
 */
package app.core;

public interface Function4<T1, T2, T3, T4, R> {
    R apply(T1 t1, T2 t2, T3 t3, T4 t4);
}
