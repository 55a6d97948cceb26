package app.core;

/** Provides instances of {@code T}. */
public interface Provider<T> {

  /** Returns an instance of {@code T}. */
  T get();
}
