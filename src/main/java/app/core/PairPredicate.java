package app.core;

/**
 * A test of two values.
 */
public interface PairPredicate<A, B> {
    boolean test(A a, B b);
}
