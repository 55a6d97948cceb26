/*
 * Implements a map operator for RxJava 1. call wraps the downstream subscriber in a
 * MappingSubscriber and subscribes it to the source. Each item is passed through mapper before it
 * goes downstream. A mapper failure unsubscribes from upstream and becomes one onError.
 */
package app.core;

import rx.Producer;
import rx.exceptions.Exceptions;
import rx.plugins.RxJavaHooks;

import rx.Observable;
import rx.exceptions.OnErrorThrowable;

/**
 * Transforms items emitted by an Observable with a function.
 *
 * @param <T> input value type
 * @param <R> output value type
 */
public final class MappingOnSubscribe<T, R> implements Observable.OnSubscribe<R>
{
    public final Observable<T> source;
    public final MapFunction<? super T, ? extends R> mapper;

    public MappingOnSubscribe(Observable<T> source, MapFunction<? super T, ? extends R> mapper)
    {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void call(final rx.Subscriber<? super R> t)
    {
        MappingSubscriber<T, R> parent = new MappingSubscriber<T, R>(t, mapper);

        // Adding the parent to the child first means that unsubscribing downstream also cancels
        // the upstream subscription.
        t.add(parent);

        source.unsafeSubscribe(parent);
    }

    public static final class MappingSubscriber<T, R> extends rx.Subscriber<T>
    {
        public final rx.Subscriber<? super R> child;
        public final MapFunction<? super T, ? extends R> mapper;

        public boolean terminated;

        public MappingSubscriber(rx.Subscriber<? super R> child, MapFunction<? super T, ? extends R> mapper)
        {
            this.child = child;
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t)
        {
            R result;

            try
            {
                result = mapper.call(t);
            }
            catch (Throwable ex)
            {
                // Fatal errors are rethrown here. Other errors end the stream, with the failing
                // item attached to the error.
                Exceptions.throwIfFatal(ex);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }

            child.onNext(result);
        }

        @Override
        public void setProducer(Producer p)
        {
            // Forwards the producer because mapping is one-to-one, so downstream requests pass
            // through unchanged.
            child.setProducer(p);
        }

        @Override
        public void onError(Throwable e)
        {
            // After one error, later errors go to RxJavaHooks and onCompleted is ignored, so the
            // child gets at most one terminal signal from here.
            if (terminated)
            {
                RxJavaHooks.onError(e);
                return;
            }
            terminated = true;
            child.onError(e);
        }

        @Override
        public void onCompleted()
        {
            if (terminated)
            {
                return;
            }
            child.onCompleted();
        }
    }
}
