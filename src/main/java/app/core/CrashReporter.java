/*
 * Writes crash reports and caught-exception reports to files through ReportFileUtil, and also
 * hands out a lazily created single-thread executor. Uncaught exceptions are saved with type 0 and
 * then passed to the previously installed handler. reportException saves with type 1 and only
 * prints any failure that happens while saving.
 */
package app.core;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CrashReporter extends CrashHandlerBase implements Thread.UncaughtExceptionHandler {
    public Context context;

    public static Set<Integer> activeIds =
            Collections.synchronizedSet(new HashSet<>());

    /**
     * Casts the singleton held by the base class, so it throws ClassCastException if that instance
     * is a different CrashHandlerBase subclass.
     */
    public static synchronized CrashReporter getInstance() {
        return (CrashReporter) CrashHandlerBase.instance;
    }

    public static ExecutorService executor;
    public static final ThreadFactory threadFactory =
            new ThreadFactory() {
                public final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    // Threads are numbered from 1 (pama#1, pama#2, …) and the count continues
                    // across every executor this factory creates.
                    return new Thread(r, "pama#" + counter.getAndIncrement());
                }
            };

    public static synchronized ExecutorService getExecutor() {
        try {
            // A shut-down executor is replaced so callers never get a terminated one. If creating
            // it fails, the error is only printed and the old value is returned.
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor(threadFactory);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return executor;
    }

    @Override
    public void saveReport(Throwable t, int type, String subType, String logTag) {
        ReportFileUtil.writeReport(context, t, type, subType, logTag);
    }

    public void reportException(Throwable t, String subType, String logTag) {
        if (t == null) {
            return;
        }

        try {
            saveReport(t, 1, subType, logTag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (e == null) {
            return;
        }
        saveReport(e, 0, null, null);

        // The previous default handler is restored before delegating, so later uncaught exceptions
        // skip this reporter. With no previous handler, nothing runs after the report is saved.
        if (previousHandler != null) {
            try {
                Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            } catch (Throwable ignored) {
            }

            previousHandler.uncaughtException(t, e);
        }
    }
}
