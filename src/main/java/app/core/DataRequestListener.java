package app.core;

/**
 * Listener that a DataRequester is given to report on its requests.
 */
public interface DataRequestListener {
}
