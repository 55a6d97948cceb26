package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on one shared background thread, now or after a delay in milliseconds.
 */
public class BackgroundExecutor implements Executor {
    public static final ScheduledExecutorService SCHEDULER =
            Executors.newSingleThreadScheduledExecutor(new PrefixedThreadFactory("background"));

    @Override
    public void execute(Runnable command) {
        SCHEDULER.execute(command);
    }

    public static void schedule(long delayMillis, Runnable task) {
        SCHEDULER.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
