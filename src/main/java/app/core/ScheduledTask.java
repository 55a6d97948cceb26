/*
 * Holds a Runnable with its delay, an id from a shared counter and a trigger time on the
 * elapsed-realtime clock; toString shows the trigger as wall-clock time.
 */
package app.core;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

public class ScheduledTask {
    public long delay;

    public long triggerAtMillis;   // SystemClock.elapsedRealTime()

    public Runnable runnable;

    public long period;     // 周期性的task的period

    public static AtomicInteger idCounter = new AtomicInteger(1);

    public int id;

    public ScheduledTask(Runnable runnable, long delay) {
        // The period starts at -1 and changes only through its public field; ids start at 1 and
        // the atomic counter keeps them distinct across threads.
        this.period = -1;
        this.id = idCounter.getAndIncrement();
        this.runnable = runnable;
        this.delay = delay;
        this.triggerAtMillis = SystemClock.elapsedRealtime() + delay;
    }

    @Override
    public String toString() {
        // Maps the elapsed-realtime trigger to wall time: a trigger 5000 ms past the current
        // elapsed time maps to now plus 5000 ms.
        long timePoint = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - triggerAtMillis);
        return "TaskInfo[id=" + id + ", " +
                "delay=" + delay + ", " +
                "triggerAt=" + TimeFormatter.format(timePoint) + ", " +
                "period=" + period + "]";
    }

    /**
     * Runs the task's work on the calling thread.
     */
    public static void runTask(ScheduledTask task) {
        task.runnable.run();
    }
}
