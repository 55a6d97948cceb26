/*
 * Runs side-effect callbacks on each item and error of a source before passing them downstream.
 * When call receives a subscriber, it wraps it in an ActionSubscriber, registers that wrapper
 * through addSubscription, then subscribes the wrapper to the source, so each value goes from
 * source to callback to downstream.
 */
package app.core;

import rx.exceptions.CompositeException;

public final class ActionOnSubscribe<T> implements rx.e.e_2<T>
{
    public final void call(SubscriberBase<? super T> subscriber)
    {
        ActionSubscriber actionSubscriber = new ActionSubscriber(subscriber, onNextAction, onErrorAction);
        subscriber.addSubscription(actionSubscriber);
        source.n(actionSubscriber);
    }

    public ActionOnSubscribe(rx.e<T> upstream, ActionCallback<? super T> nextAction, ActionCallback<Throwable> errorAction)
    {
        source = upstream;
        onNextAction = nextAction;
        onErrorAction = errorAction;
    }

    public final rx.e<T> source;
    public final ActionCallback<? super T> onNextAction;
    public final ActionCallback<Throwable> onErrorAction;

    public static final class ActionSubscriber<T> extends SubscriberBase<T>
    {

        /**
         * If the error callback itself throws, fatal errors are rethrown; otherwise the downstream
         * receives the original error and the callback's error together in one CompositeException
         * instead of the original alone.
         */
        public final void onError(java.lang.Throwable throwable)
        {
            try
            {
                onErrorAction.call(throwable);
            }
            catch (Throwable callbackError)
            {
                ErrorUtils.rethrowIfFatal(callbackError);
                subscriber.onError(new CompositeException(throwable, callbackError));
                return;
            }
            subscriber.onError(throwable);
        }

        /**
         * The callback runs before forwarding; if it throws, ErrorUtils.handleError gets the
         * throwable, this subscriber and the value, and the value is not passed downstream.
         */
        public final void onNext(T t)
        {
            try
            {
                onNextAction.call(t);
            }
            catch (Throwable throwable)
            {
                ErrorUtils.handleError(throwable, this, t);
                return;
            }
            subscriber.onNext(t);
        }

        public final SubscriberBase<? super T> subscriber;
        public final ActionCallback<? super T> onNextAction;
        public final ActionCallback<Throwable> onErrorAction;

        public ActionSubscriber(SubscriberBase<? super T> subscriberbase, ActionCallback<? super T> nextAction, ActionCallback<Throwable> errorAction)
        {
            subscriber = subscriberbase;
            onNextAction = nextAction;
            onErrorAction = errorAction;
        }
    }

}
