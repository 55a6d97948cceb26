package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread it makes with the prefix and a running number.
 */
public class PrefixedThreadFactory implements ThreadFactory {
    public final String prefix;
    public final AtomicInteger count = new AtomicInteger(1);

    public PrefixedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, prefix + "-" + count.getAndIncrement());
    }
}
