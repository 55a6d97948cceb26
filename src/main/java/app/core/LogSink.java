package app.core;

/**
 * Takes log messages at a log level, with an optional throwable.
 */
public interface LogSink {
    void log(int level, String tag, String message, Throwable throwable);
}
