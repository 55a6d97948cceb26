package app.core;

/**
 * The result that a ResultCallback4 handles.
 */
public class CallbackResult {
}
