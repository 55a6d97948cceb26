package app.core;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds options for an event bus. A logger or main poster left unset is filled in by the resolve
 * methods.
 */
public class EventBusBuilder {
    /**
     * One shared cached thread pool, created when the class loads and used by every builder that
     * keeps the default.
     */
    public final static ExecutorService DEFAULT_EXECUTOR_SERVICE = Executors.newCachedThreadPool();

    public boolean logSubscriberExceptions = true;
    public boolean logNoSubscriberMessages = true;
    public boolean sendSubscriberExceptionEvent = true;
    public boolean sendNoSubscriberEvent = true;
    public boolean throwSubscriberException;
    public boolean eventInheritance = true;
    public boolean ignoreGeneratedIndex;
    public boolean strictMethodVerification;
    public EventBusLogger logger;
    public MainThreadPosterSupport mainPoster;
    public ExecutorService executorService = DEFAULT_EXECUTOR_SERVICE;
    public List<SubscriberIndex> indexes;

    /**
     * Returns null instead of throwing when the main looper cannot be obtained, so callers can
     * pick a fallback.
     */
    public Object getMainLooperOrNull() {
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public EventBusLogger resolveLogger() {
        if (logger != null) {
            return logger;
        } else {
            return EventBusLogger.AndroidLog.isAvailable() && getMainLooperOrNull() != null
                   ? new EventBusLogger.AndroidLog("EventBus")
                   : new EventBusLogger.FallbackLog();
        }
    }

    /**
     * Can return null when no main looper is available, so callers must handle a missing
     * main-thread poster.
     */
    public MainThreadPosterSupport resolveMainPoster() {
        if (mainPoster != null) {
            return mainPoster;
        } else if (EventBusLogger.AndroidLog.isAvailable()) {
            Object looperOrNull = getMainLooperOrNull();
            return looperOrNull != null ? new MainThreadPosterSupport.LooperSupport(((Looper)looperOrNull)) : null;
        } else {
            return null;
        }
    }
}
