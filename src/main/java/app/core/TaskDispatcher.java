package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Delivers task completions either directly, on a background executor or on the
 * main thread, where queued tasks are handed over in batches.
 */
public class TaskDispatcher {

    /**
     * Executor for completions that run in the background.
     */
    public final Executor completionExecutor;

    /**
     * Guards the pending queue and the active batch.
     */
    public final Object lock;

    /**
     * Batch currently handed to the main thread.
     */
    public final ArrayList<CompletionTask> activeBatch;

    /**
     * Delay in milliseconds before a batch is delivered; tasks are only queued while this is positive.
     */
    public static int maxParallel = 10;

    /**
     * Number of tasks delivered in one batch.
     */
    public static int batchSize = 5;

    /**
     * Main-looper handler: message 1 carries one task, message 2 carries the shared activeBatch
     * list.
     */
    public final Handler handler;

    /**
     * The pending work queue.
     */
    public final LinkedBlockingQueue<CompletionTask> pendingQueue;

    /**
     * Holder idiom: the instance is built the first time this nested class is touched, with
     * class-init locking from the JVM.
     */
    public static final class InstanceHolder {
        public static final TaskDispatcher instance = new TaskDispatcher();

        public static TaskDispatcher getInstance(){
            return InstanceHolder.instance;
        }

    }


    /**
     * Runs on the main thread; a batch message clears the list and then schedules the next batch.
     */
    public static class ResultHandlerCallback implements Handler.Callback {

        public ResultHandlerCallback() {
        }


        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((CompletionTask) msg.obj).complete();
                    break;
                case 2:
                    completeBatch((ArrayList<CompletionTask>) msg.obj);
                    // scheduleFlush returns early while activeBatch is non-empty, so the next
                    // batch can only start after the clear above.
                    flush(getInstance());
                    break;
            }
            return true;
        }

        public final void completeBatch(ArrayList<CompletionTask> priorityTasks) {
            for (CompletionTask complete : priorityTasks) {
                complete.complete();
            }
            // Emptying the shared list is what unblocks scheduleFlush; the same list object is
            // reused for every batch.
            priorityTasks.clear();
        }
    }

    /**
     * Whether tasks are queued and delivered in batches.
     *
     * @return true while the batch delay is positive
     */
    public static boolean hasCapacity() {
        return maxParallel > 0;
    }

    /**
     * Start scheduling the next batch.
     *
     * @param instance the dispatcher instance
     */
    public static void flush(TaskDispatcher instance) {
        instance.scheduleFlush();
    }

    public TaskDispatcher() {
        this.lock = new Object();
        this.activeBatch = new ArrayList<CompletionTask>();
        // We are handling completions on main thread.
        this.handler = new Handler(Looper.getMainLooper(), new ResultHandlerCallback());
        this.completionExecutor = com.liulishuo.filedownloader.util.FileDownloadExecutors.newDefaultThreadPool(5, "BlockCompleted");
        this.pendingQueue = new LinkedBlockingQueue<CompletionTask>();
    }

    public static TaskDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Adds the task to the pending queue and schedules the next batch.
     *
     * @param loadTask the task to queue
     */
    public final void enqueue(final CompletionTask loadTask) {
        synchronized (lock) {
            pendingQueue.offer(loadTask);
        }
        // Called outside the lock; it returns without sending anything while a batch is still in
        // flight.
        scheduleFlush();
    }

    /**
     * Actively dispatching the task to the main thread handler.
     *
     * @param loadTask the task to be executed
     */
    public final void dispatch(CompletionTask loadTask) {
        // Message 1 bypasses the batch list, so it never waits for an active batch.
        handler.sendMessage(handler.obtainMessage(1, loadTask));
    }

    /**
     * Scheduling the next batch task.
     */
    public final void scheduleFlush() {

        // Stays 0 when batching is off, so the drained queue is delivered without delay.
        int pendingCareTime = 0;
        synchronized (lock) {
            // Only one batch may be in flight, because the message carries activeBatch itself and
            // refilling it would change a batch already sent.
            if (!activeBatch.isEmpty()) {
                return;
            }
            if (pendingQueue.isEmpty()) {
                return;
            }
            if (!hasCapacity()) {
                // Batching off: everything pending goes in one message.
                pendingQueue.drainTo(activeBatch);
            } else {
                pendingCareTime = maxParallel;
                // For example, 12 pending with batchSize 5 sends 5 now; the other 7 follow on
                // later flushes, 5 then 2.
                int optTask = Math.min(pendingQueue.size(), batchSize);
                for (int i = 0; i < optTask; i++) {
                    activeBatch.add(pendingQueue.remove());
                }
            }
        }
        // Sends the live list, not a copy; the handler reads and clears it on the main thread.
        handler.sendMessageDelayed(handler.obtainMessage(2, activeBatch), pendingCareTime);
    }

    /**
     * Submit the task.
     *
     * @param task the task to complete
     */
    public void submit(CompletionTask task) {
        submitOrQueue(task, false);
    }

    /**
     * Completes the task directly, in the background, in a batch or on the main thread.
     *
     * @param task        the task to complete
     * @param mustQueue   when true the task bypasses the batch queue
     */
    public void submitOrQueue(CompletionTask task, boolean mustQueue) {
        // Inline tasks complete on the caller's thread before any queue is touched.
        if (task.runsInline()) {
            task.complete();
            return;
        }
        if (task.runsInBackground()) {
            // Complete on the background executor
            completionExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    task.complete();
                }
            });
            return;
        }
        // With batching off, tasks still queued go out one by one ahead of the new task, so they
        // keep their order. The emptiness check is repeated under the lock.
        if (!hasCapacity() && !pendingQueue.isEmpty()) {
            synchronized (lock) {
                if (!pendingQueue.isEmpty()) {
                    for (final CompletionTask serviceTask : pendingQueue) {
                        dispatch(serviceTask);
                    }
                }
                pendingQueue.clear();
            }
        }
        // mustQueue true sends the task straight to the main thread, past the batch queue.
        if (hasCapacity() && !mustQueue) {
            enqueue(task);
        } else {
            dispatch(task);
        }
    }
}
