package app.core;

/**
 * The single service instance that SingletonServiceHolder creates on first use.
 */
public class SingletonService {
}
