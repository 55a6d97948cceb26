/*
 * Queues an event for a subscription and delivers it on the host's executor. Each enqueue
 * schedules exactly one run, and each run takes one pending post off the shared queue and hands it
 * to the host.
 */
package app.core;

public class EventPoster implements Runnable, SubscriberInterface {

    public final PostQueue pendingQueue;
    public final EventHost host;

    public EventPoster(EventHost host) {
        this.host = host;
        pendingQueue = new PostQueue();
    }

    @Override
    public void enqueue(Subscription4 subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        pendingQueue.enqueue(pendingPost);
        host.getExecutor().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = pendingQueue.poll();
        if (pendingPost == null) {
            // Because runs and enqueues are paired one to one, an empty queue here means that
            // pairing broke.
            throw new IllegalStateException("No pending post available");
        }
        host.invokeSubscriber(pendingPost);
    }
}
