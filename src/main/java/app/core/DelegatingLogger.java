/*
 * A Logger whose logging calls are forwarded to a delegate that may be set later through
 * setDelegate. Until a delegate is set, calls go to the SLF4J no-op logger when useNopLogger is
 * true. Otherwise they go to an EventRecordingLogger, built on first need around eventQueue.
 * invokeLog passes a LoggingEvent to a public log(LoggingEvent) method found on the delegate by
 * reflection, and that lookup is cached after the first try. Equality and hash code depend on the
 * logger name alone.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

import org.slf4j.helpers.NOPLogger;

/**
 * {@link DelegatingLogger} delegate methods to an underlying {@link Logger}.
 */
public class DelegatingLogger implements Logger {

    public final String loggerName;
    public final boolean useNopLogger;

    /**
     * The underlying logger to which methods of this class are delegated
     */
    public volatile Logger delegate;
    /**
     * Handed to the fallback logger when that logger is created.
     */
    public Queue<SubstituteLoggingEvent> eventQueue;
    public EventRecordingLogger fallbackLogger;

    public Method logMethod;
    /**
     * Null means the reflective lookup has not run yet. True or false holds its result, so
     * reflection runs at most once. setDelegate does not clear it.
     */
    public Boolean hasLogMethod;

    public DelegatingLogger(String name, Queue<SubstituteLoggingEvent> eventQueue, boolean useNopLogger) {
        this.loggerName = name;
        this.eventQueue = eventQueue;
        this.useNopLogger = useNopLogger;
    }

    @Override
    public String getName() {
        return loggerName;
    }

    /**
     * Resolution order is delegate, then no-op logger, then fallback logger.
     */
    public Logger delegate() {
        if (delegate != null) {
            return delegate;
        }
        if (useNopLogger) {
            return NOPLogger.NOP_LOGGER;
        }
        return getFallbackLogger();
    }

    /**
     * Built on first use and then reused, so every call without a delegate shares one fallback and
     * its queue.
     */
    public final Logger getFallbackLogger() {
        if (fallbackLogger == null) {
            fallbackLogger = new EventRecordingLogger(this, eventQueue);
        }
        return fallbackLogger;
    }

    /**
     * Call the log() method on the delegate logger, if possible.
     *
     * @param event a LoggingEvent to be forwarded to the log() method of the contained delegate
     *              logger.
     */
    public void invokeLog(LoggingEvent event) {
        boolean initialized = initLogMethod();
        // When the delegate has no matching log method, the event is dropped quietly.
        if (!initialized) {
            return;
        }
        // Reflective failures are caught, so a forwarded event never throws to the caller.
        try {
            logMethod.invoke(delegate, event);
            return;
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
        return;
    }

    public boolean initLogMethod() {
        if (hasLogMethod != null) {
            return hasLogMethod;
        }
        try {
            // getMethod finds public methods only, including inherited ones.
            logMethod = delegate.getClass().getMethod("log", LoggingEvent.class);
            hasLogMethod = true;
        } catch (NoSuchMethodException e) {
            hasLogMethod = false;
        }
        return hasLogMethod;
    }

    /**
     * Set the target logger where logging requests should be forwarded to.
     *
     * @param delegate the target Logger
     */
    public void setDelegate(Logger delegate) {
        this.delegate = delegate;
    }

    public boolean isNopDelegate() {
        // False while delegate is null, even though delegate() may then return a no-op logger.
        return delegate instanceof NOPLogger;
    }

    public boolean isDelegateNull() {
        return delegate == null;
    }

    @Override
    public boolean isTraceEnabled() {
        return delegate().isTraceEnabled();
    }

    @Override
    public void trace(String msg) {
        delegate().trace(msg);
    }

    @Override
    public void trace(String format, Object arg) {
        delegate().trace(format, arg);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        delegate().trace(format, arg1, arg2);
    }

    @Override
    public void trace(String format, Throwable t) {
        delegate().trace(format, t);
    }

    @Override
    public void error(String msg) {
        delegate().error(msg);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        delegate().error(format, arg1, arg2);
    }

    @Override
    public void error(String format, Throwable t) {
        delegate().error(format, t);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DelegatingLogger that = (DelegatingLogger) o;

        // Two instances with the same name are equal whatever their delegates or queues.
        if (!loggerName.equals(that.loggerName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return loggerName.hashCode();
    }

}
