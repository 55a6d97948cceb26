/*
 * Shares a single pool of two threads, built by PrefixedThreadFactory with the GAC_Executor
 * prefix; any extra tasks wait in the pool's unbounded queue.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GacExecutors {
    public static final ExecutorService executor = Executors.newFixedThreadPool(2, new PrefixedThreadFactory("GAC_Executor"));

    public static ExecutorService getExecutor() {
        return executor;
    }
}
