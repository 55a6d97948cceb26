/*
 * Runs execute() under a thread name formatted once at construction. It then restores the thread's
 * previous name, even when execute throws.
 */
package app.core;

public abstract class NamedRunnable implements Runnable {

    public final String threadName;

    public NamedRunnable(String format, Object... args) {
        this.threadName = StringUtils.format(format, args);
    }

    public abstract void execute();

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

}
