/*
 * Mirrors the source to the child subscriber until the source fails, then subscribes the child to
 * the Observable that the resume function builds from that error. A ProducerArbiter carries the
 * child's outstanding request across the switch, and a SerialSubscription holds whichever upstream
 * is current, so unsubscribing the child reaches it.
 */
package app.core;

import rx.Producer;
import rx.exceptions.Exceptions;
import rx.internal.producers.ProducerArbiter;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.SerialSubscription;

import rx.Subscriber;

import rx.Observable;

/**
 * Operator that, when the source fails, switches to the Observable returned by the resume
 * function instead of passing the error on to the child subscriber.
 */
public final class OperatorOnErrorResumeWith<T> implements Observable.Operator<T, T> {
    public final MapFunction<? super Throwable, ? extends Observable<? extends T>> resumeFunction;

    public OperatorOnErrorResumeWith(MapFunction<? super Throwable, ? extends Observable<? extends T>>
            f) {
        this.resumeFunction = f;
    }

    /**
     * Wraps a function that returns a single value: on error the child receives that one value and
     * then completion.
     */
    public static <T> OperatorOnErrorResumeWith<T> withFallback(
            final MapFunction<? super Throwable, ? extends T> resumeFunction) {
        return new OperatorOnErrorResumeWith<>(
                new MapFunction<Throwable, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(
                            Throwable t) {
                        return Observable.just(resumeFunction.call(t));
                    }
                });
    }

    @Override
    public Subscriber<? super T> call(
            final Subscriber<? super T> child) {
        final ProducerArbiter pr = new ProducerArbiter();

        final SerialSubscription s = new SerialSubscription();

        Subscriber<T> parent = new Subscriber<T>() {

            // done stops further events once the source has completed or errored, so the resume
            // path runs at most once.
            public boolean done;
            public long consumed;

            @Override
            public void onCompleted() {
                if (done) {
                    return;
                }
                done = true;
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // An error after termination is not delivered twice; fatal errors are rethrown and
                // others go to the global RxJavaHooks handler.
                if (done) {
                    Exceptions.throwIfFatal(e);
                    RxJavaHooks.onError(e);
                    return;
                }
                done = true;
                try {
                    unsubscribe();

                    Subscriber<T> next = new Subscriber<T>() {

                        @Override
                        public void onCompleted() {
                            child.onCompleted();
                        }

                        @Override
                        public void onError(
                                Throwable e) {
                            child.onError(e);
                        }

                        @Override
                        public void onNext(T t) {
                            child.onNext(t);
                        }

                    @Override
                    public void setProducer(
                            Producer p) {
                        pr.setProducer(p);
                        }

                    };

                    // Replacing the serial subscription unsubscribes the failed parent and ties
                    // the child's lifetime to the resume subscriber.
                    s.set(next);

                    // Items already delivered are deducted from the arbiter's request: if the
                    // child asked for 10 and 3 arrived before the error, the resume source is
                    // asked for 7.
                    long produced = consumed;
                    if (produced != 0) {
                        pr.produced(produced);
                    }
                    Observable<? extends T> resume = resumeFunction
                            .call(e);
                    resume.unsafeSubscribe(next);
                } catch (Throwable e2) {
                    // A failure in the resume function or in its subscription goes to the child as
                    // onError, unless it is fatal.
                    Exceptions.throwOrReport(e2, child);
                }
            }

            @Override
            public void onNext(T t) {
                if (done) {
                    return;
                }
                consumed++;
                child.onNext(t);
            }

            @Override
            public void setProducer(Producer p) {
                pr.setProducer(p);
            }

        };

        s.set(parent);

        // Adding the serial subscription to the child means unsubscribing the child cancels
        // whichever source is active.
        child.add(s);

        child.setProducer(pr);

        return parent;
    }
}
