package app.core;

/**
 * An event of the channel layer: a Channel2 is handed one with setListener, and a dispatcher
 * (BaseTaskExecutor) takes submitted ones.
 */
public interface Event {
}
