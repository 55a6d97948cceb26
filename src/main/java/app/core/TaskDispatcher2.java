/*
 * Runs tasks one at a time through a handler-thread queue, with a pause after each. The head task
 * executes, and after its delay it is polled and the next one runs. For example, type 1 task A and
 * type 2 task B are dispatched for an unknown device. A runs, and B waits 300 ms before it runs.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

public class TaskDispatcher2 {
    public Handler handler;
    public Queue<Task> queue;

    public TaskDispatcher2(Handler handler) {
        this.queue = new LinkedList<>();
        this.handler = handler;
    }

    public void dispatch(Task next) {
        if (shouldSkip(next)) {
            return;
        }
        // Type 4 tasks run right away when nothing is queued and we are on the main thread
        if (next.type == 4 && queue.isEmpty() && Thread.currentThread() == Looper.getMainLooper().getThread()){
            next.execute();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The queue is changed only inside handler callbacks, which keeps additions
                    // and polls on a single thread.
                    addToQueue(next);
                }
            });
        }

    }

    public final void addToQueue(Task task) {
        queue.add(task);
        // A size of 1 means the queue was empty with no delay pending, so a new chain starts;
        // otherwise the pending delayed poll will reach this task.
        if (queue.size() == 1) {
            runHead();
        }
    }

    public final void scheduleDelayed(final Task task) {
        // Type 1 tasks take their pause from the device's command delay, or 300 ms if the address
        // is unknown; other types keep the delay they already carry.
        if (task.type == 1) {
            Device device = DeviceRegistry.findDevice(task.address);
            if (device == null) {
                task.delay = 300L;
            } else {
                task.delay = device.getSettings().getCommandDelay();
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queue.poll();
                runHead();
            }
        }, task.delay);
    }

    public final void runHead() {
        if (queue.isEmpty()) {
            return;
        }
        Task task = queue.peek();
        task.execute();
        scheduleDelayed(task);
    }

    // A type 3 task is dropped while a type 1 task is at the head of the queue
    public final boolean shouldSkip(Task task) {
        if (task.type == 3) {
            Task head = queue.peek();
            if (head != null && head.type == 1) {
                return true;
            }
        }
        return false;
    }
}
