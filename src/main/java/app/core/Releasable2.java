package app.core;

/**
 * Something that can be cleared. Some implementors answer isCleared, others isEmpty; each name
 * hands on to the other.
 */
public interface Releasable2 {
    void clear();

    default boolean isCleared() {
        return isEmpty();
    }

    default boolean isEmpty() {
        return isCleared();
    }
}
