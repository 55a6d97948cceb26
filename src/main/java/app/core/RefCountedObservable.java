/*
 * Lets many subscribers share one subscription to a connectable source, in the manner of RxJava's
 * refCount. The first subscriber triggers the source's connect step, whose subscription is stored
 * in the current connection; later subscribers attach to the source directly. Each subscriber
 * carries a disconnect action that decrements the count, and when the count reaches zero the
 * source and the connection are torn down and a fresh connection is created; completion or error
 * does the same at once and resets the count. One ReentrantLock orders connecting, joining and
 * teardown, and the connection is replaced rather than reset, so subscribers from an earlier
 * connection can be told apart.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class RefCountedObservable<T> implements rx.Observable.OnSubscribe<T> {
    public final OnSubscribeBase<? extends T> source;
    /**
     * Number of live subscribers on the current connection; it is changed only while the lock is
     * held.
     */
    public final AtomicInteger subscriberCount = new AtomicInteger(0);
    /**
     * Holds the connect subscription and is swapped for a new instance on each teardown; identity
     * comparisons against it detect subscribers from an earlier connection.
     */
    public volatile CompositeDisposable2 connection = new CompositeDisposable2();
    public final ReentrantLock lock = new ReentrantLock();

    public RefCountedObservable(OnSubscribeBase<? extends T> source) {
        this.source = source;
    }

    @Override
    public void call(final rx.Subscriber<? super T> subscriber) {
        lock.lock();
        // Only the subscriber that raises the count from 0 to 1 connects, and it holds the lock
        // until the connect action has subscribed it, so joining subscribers wait until the
        // connection exists.
        if (subscriberCount.incrementAndGet() == 1) {
            final AtomicBoolean writeLocked = new AtomicBoolean(true);
            try {
                source.subscribeWith(createConnectAction(subscriber, writeLocked));
            } finally {
                // The connect action unlocks and then clears writeLocked, so the lock is released
                // exactly once whether or not subscribeWith ran the action; the action must run on
                // this thread, because only the owner may unlock a ReentrantLock.
                if (writeLocked.get()) {
                    lock.unlock();
                }
            }
        } else {
            try {
                connectAndSubscribe(subscriber, connection);
            } finally {
                lock.unlock();
            }
        }
    }

    public final rx.Subscription createDisconnectSubscription(final CompositeDisposable2 expected) {
        return rx.subscriptions.Subscriptions.create(new rx.functions.Action0() {
            @Override
            public void call() {
                lock.lock();
                try {
                    // A subscriber from an earlier connection no longer matches and does nothing.
                    // With two subscribers, the first unsubscribe drops the count to 1 and the
                    // second drops it to 0, which triggers teardown.
                    if (connection == expected && subscriberCount.decrementAndGet() == 0) {
                        if (source instanceof rx.Subscription) {
                            ((rx.Subscription) source).unsubscribe();
                        }
                        connection.unsubscribe();
                        connection = new CompositeDisposable2();
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void connectAndSubscribe(rx.Subscriber<? super T> subscriber, final CompositeDisposable2 connection) {
        final rx.Subscriber<? super T> s = subscriber;
        // The disconnect action is tied to the connection that is current at subscribe time.
        subscriber.add(createDisconnectSubscription(connection));
        // The wrapper is chained to the subscriber, so unsubscribing the subscriber also
        // unsubscribes the source subscription.
        source.unsafeSubscribe(new rx.Subscriber<T>(subscriber) {
            void cleanup() {
                lock.lock();
                try {
                    // A terminal event ends the connection for everyone: the count goes straight
                    // to 0 without waiting for other subscribers to unsubscribe.
                    if (RefCountedObservable.this.connection == connection) {
                        if (RefCountedObservable.this.source instanceof rx.Subscription) {
                            ((rx.Subscription) RefCountedObservable.this.source).unsubscribe();
                        }
                        RefCountedObservable.this.connection.unsubscribe();
                        RefCountedObservable.this.connection = new CompositeDisposable2();
                        RefCountedObservable.this.subscriberCount.set(0);
                    }
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public void onCompleted() {
                // Cleanup runs before forwarding, so a subscriber that resubscribes from
                // onCompleted gets a fresh connection.
                cleanup();
                s.onCompleted();
            }

            @Override
            public void onError(Throwable th) {
                cleanup();
                s.onError(th);
            }

            @Override
            public void onNext(T t) {
                s.onNext(t);
            }
        });
    }

    public final rx.functions.Action1<rx.Subscription> createConnectAction(final rx.Subscriber<? super T> subscriber, final AtomicBoolean writeLocked) {
        return new rx.functions.Action1<rx.Subscription>() {
            @Override
            public void call(rx.Subscription subscription) {
                try {
                    connection.add(subscription);
                    connectAndSubscribe(subscriber, connection);
                } finally {
                    lock.unlock();
                    writeLocked.set(false);
                }
            }
        };
    }
}
