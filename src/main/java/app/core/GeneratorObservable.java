/*
 * Observable that produces values by calling a generator function over and over with a state
 * object. On subscribe the state comes from stateSupplier. GeneratorObserver is then handed
 * downstream as its Disposable, and run() loops on the subscribing thread. Each turn passes the
 * current state and the emitter to the generator and keeps the state it returns. The loop ends on
 * dispose, on onError or onComplete from the generator, or when the generator throws, and each
 * exit passes the last state to the cleanup consumer.
 */
package app.core;

import io.reactivex.Emitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class GeneratorObservable<T, S> extends ApiCall<T> {
    public final BiFunctionThrowing<S, Emitter<T>, S> generator;

    /**
     * Cleanup consumer; it receives the final state when generation stops.
     */
    public final Consumer<? super S> throwableFunction;

    public final Callable<S> stateSupplier;

    public GeneratorObservable(Callable<S> callable, BiFunctionThrowing<S, Emitter<T>, S> biFunction, Consumer<? super S> consumer) {
        this.stateSupplier = callable;
        this.generator = biFunction;
        this.throwableFunction = consumer;
    }
    @Override
    public void subscribeActual(Observer<? super T> observer) {
        GeneratorObserver<T, S> generatorObserver;
        S initialState;
        try {
             initialState = this.stateSupplier.call();
        }
        catch (Throwable th) {
            // A failing supplier leaves no state, so the observer gets an empty Disposable
            // followed by the error, and the cleanup consumer is not called.
            Exceptions.throwIfFatal(th);
            EmptyDisposable.error(th, observer);
            return;
        }
        generatorObserver = new GeneratorObserver<>(observer, this.generator, this.throwableFunction, initialState);
        // onSubscribe comes before run, so downstream can dispose before the first generator turn,
        // and run checks for that first.
        observer.onSubscribe(generatorObserver);
        generatorObserver.run();
    }

    public static final class GeneratorObserver<T, S> implements Emitter<T>, Disposable {
        public final Observer<? super T> downstream;

        public final BiFunctionThrowing<S, ? super Emitter<T>, S> generator;

        public final Consumer<? super S> throwableFunction;

        /**
         * Volatile because dispose can be called from another thread while run is looping.
         */
        public volatile boolean cancelled;

        /**
         * Set by the first onError or onComplete; any later terminal call is ignored or routed to
         * RxJavaPlugins.
         */
        public boolean terminated;

        /**
         * Reset before each generator turn, so only one onNext is accepted per turn.
         */
        public boolean emitted;

        public S state;

        public GeneratorObserver(Observer<? super T> observer, BiFunctionThrowing<S, ? super Emitter<T>, S> biFunction, Consumer<? super S> consumer, S initialState) {
            this.downstream = observer;
            this.generator = biFunction;
            this.throwableFunction = consumer;
            this.state = initialState;
        }

        public final void disposeState(S s) {
            try {
                this.throwableFunction.accept(s);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // A failing cleanup cannot reach the observer, which may already be terminated, so
                // the error goes to the global RxJava handler.
                RxJavaPlugins.onError(e);
            }
        }

        public void reportError(Throwable e) {
            // An error after termination goes to RxJavaPlugins rather than downstream.
            if (this.terminated) {
                RxJavaPlugins.onError(e);
                return;
            }
            if (e == null) {
                e = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }
            this.terminated = true;
            this.downstream.onError(e);
        }

        public void run() {
            S s1 = this.state;
            if (this.cancelled) {
                this.state = null;
                disposeState(s1);
                return;
            }
            BiFunctionThrowing<S, ? super Emitter<T>, S> biFunction = this.generator;
            while (true) {
                while (true) {
                    if (this.cancelled) {
                        this.state = null;
                        disposeState(s1);
                        return;
                    }
                    this.emitted = false;
                    try {
                        s1 = biFunction.apply(s1, this);
                        // onComplete or onError inside this turn ends the loop, and the state
                        // returned by this turn is the one disposed.
                        if (this.terminated) {
                            this.cancelled = true;
                            this.state = null;
                            disposeState(s1);
                            return;
                        }
                    } catch (Throwable th) {
                        Exceptions.throwIfFatal(th);
                        // apply threw before s1 was reassigned, so the state from the previous
                        // turn is the one disposed after the error is reported.
                        this.state = null;
                        this.cancelled = true;
                        reportError(th);
                        disposeState(s1);
                        return;
                    }
                }
            }
        }

        @Override
        public void onNext(T t) {
            if (this.terminated) {
                return;
            }
            // A second onNext in the same turn becomes an error, which terminates the sequence and
            // ends the loop.
            if (this.emitted) {
                onError(new IllegalStateException("onNext already called in this generate turn"));
            } else if (t == null) {
                onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            } else {
                this.emitted = true;
                this.downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            reportError(e);
        }

        @Override
        public void onComplete() {
            if (!this.terminated) {
                this.terminated = true;
                this.downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            // Only flags cancellation; run notices it at the start of the next turn and disposes
            // the state there.
            this.cancelled = true;
        }

        @Override
        public boolean isDisposed() {
            return this.cancelled;
        }
    }
}
