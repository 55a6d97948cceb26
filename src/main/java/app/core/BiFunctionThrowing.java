package app.core;

/**
 * A two-argument function whose apply may throw any checked exception.
 */
public interface BiFunctionThrowing<T0, T1, R> {

  /**
   * @param argument0 first argument to function
   * @param argument1 second argument to function
   * @return return type
   * @throws Exception any type of exception
   */
  R apply(T0 argument0, T1 argument1) throws Exception;
}
