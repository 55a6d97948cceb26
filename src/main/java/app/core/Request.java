package app.core;

/**
 * A request for a component, as a ComponentFilter tests it (matchesRequest).
 */
public class Request {
}
