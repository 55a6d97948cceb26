package app.core;

import rx.functions.Action1;

/**
 * A callback for one result (or error) of a request.
 */
public abstract class ResultAction<T> implements Action1<T> {
}
