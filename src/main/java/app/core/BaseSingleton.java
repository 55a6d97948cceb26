package app.core;

/**
 * Base of the classes that are used as one shared instance.
 */
public class BaseSingleton {
}
