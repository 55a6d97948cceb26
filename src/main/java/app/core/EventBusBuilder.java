/*
 * Holds EventBus option flags, an executor and subscriber indexes, and resolves the logger and
 * main-thread poster. An explicitly set logger or poster is preferred; otherwise the code probes
 * for Android logging and a main Looper. When neither is available it falls back to System.out
 * logging and no poster.
 */
package app.core;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.android.AndroidLogger;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBusBuilder {
    /**
     * A single cached thread pool, created once and shared by every builder that keeps the default
     * executorService.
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
    public Logger logger;
    public MainThreadSupport mainPoster;
    public ExecutorService executorService = DEFAULT_EXECUTOR_SERVICE;
    public List<SubscriberInfoIndex> indexes;

    /**
     * A RuntimeException from Looper.getMainLooper is turned into null, so callers test for null
     * instead of catching.
     */
    public Object getMainLooperOrNull() {
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Logger resolveLogger() {
        if (logger != null) {
            return logger;
        } else {
            // Android logging is used only when the log is available and a main looper was found;
            // failing either check selects the System.out logger.
            return AndroidLogger.isAndroidLogAvailable() && getMainLooperOrNull() != null
                   ? new AndroidLogger("EventBus")
                   : new Logger.SystemOutLogger();
        }
    }

    public MainThreadSupport resolveMainPoster() {
        if (mainPoster != null) {
            return mainPoster;
        } else if (AndroidLogger.isAndroidLogAvailable()) {
            Object looperOrNull = getMainLooperOrNull();
            // A null result means no main-thread poster is used.
            return looperOrNull != null ? new MainThreadSupport.AndroidHandlerMainThreadSupport(((Looper)looperOrNull)) : null;
        } else {
            return null;
        }
    }
}
