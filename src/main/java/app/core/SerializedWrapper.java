/*
 * Serializes calls into actual's Observer methods so that only one thread runs them at a time. A
 * thread that finds another thread emitting stores its event in queue as a NotificationLite and
 * returns. The emitting thread drains queue in emitLoop before it clears emitting. Once done is
 * set, later events are dropped, a late subscription is disposed, and an extra error goes to
 * RxJavaPlugins.
 */
package app.core;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Wraps an ObservableBase so that its Observer methods may be called from several threads: a
 * call that arrives while another is emitting is queued and delivered by the emitting thread, in
 * order, and nothing is delivered after a terminal event.
 */
public final class SerializedWrapper<T> extends ObservableBase<T>
        implements AppendOnlyLinkedArrayList.NonThrowingPredicate<Object> {
    public final ObservableBase<T> actual;
    /**
     * Guarded by this, and true while some thread is delivering to actual.
     */
    public boolean emitting;
    /**
     * Null when nothing is waiting; it is created on the first enqueue and taken whole by
     * emitLoop.
     */
    public AppendOnlyLinkedArrayList<Object> queue;
    /**
     * Volatile so the fast paths can read it without the lock; each path reads it again inside the
     * lock before acting.
     */
    public volatile boolean done;

    public SerializedWrapper(ObservableBase<T> actual) {
        this.actual = actual;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        actual.subscribe(observer);
    }

    @Override
    public void onSubscribe(Disposable d) {
        boolean cancel;
        // A subscription that arrives after the end is disposed at once instead of being passed
        // on.
        if (!done) {
            synchronized (this) {
                if (done) {
                    cancel = true;
                } else {
                    if (emitting) {
                        enqueue(NotificationLite.disposable(d));
                        return;
                    }
                    emitting = true;
                    cancel = false;
                }
            }
        } else {
            cancel = true;
        }
        if (cancel) {
            d.dispose();
        } else {
            actual.onSubscribe(d);
            emitLoop();
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                enqueue(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }
        actual.onNext(t);
        emitLoop();
    }

    @Override
    public void onError(Throwable t) {
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;
                if (emitting) {
                    // The error replaces whatever is queued: it is delivered next and ends the
                    // stream.
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<Object>(4);
                        queue = q;
                    }
                    q.setFirst(NotificationLite.error(t));
                    return;
                }
                reportError = false;
                emitting = true;
            }
        }
        // An error after a terminal event has no place left in the stream, so it goes to the
        // global error handler.
        if (reportError) {
            RxJavaPlugins.onError(t);
            return;
        }
        actual.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            // The queued completion is delivered by the emitting thread after the events queued
            // ahead of it.
            if (emitting) {
                enqueue(NotificationLite.complete());
                return;
            }
            emitting = true;
        }
        // There is no emitLoop after a terminal event, because done blocks new events and emitting
        // can stay true.
        actual.onComplete();
    }

    private void enqueue(Object notification) {
        AppendOnlyLinkedArrayList<Object> q = queue;
        if (q == null) {
            q = new AppendOnlyLinkedArrayList<Object>(4);
            queue = q;
        }
        q.add(notification);
    }

    private void emitLoop() {
        for (;;) {
            AppendOnlyLinkedArrayList<Object> q;
            // The empty-queue check and the clearing of emitting happen under one lock, so an
            // event that another thread enqueues can't be left undelivered.
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            // Delivers outside the lock; forEachWhile stops early when test meets a terminal
            // notification.
            q.forEachWhile(this);
        }
    }

    @Override
    public boolean test(Object o) {
        return NotificationLite.acceptFull(o, actual);
    }
}
