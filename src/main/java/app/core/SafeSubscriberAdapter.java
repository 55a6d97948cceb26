/*
 * Lets a Single.OnSubscribe act as an Observable.OnSubscribe by feeding it a WrappingSubscriber
 * around the real subscriber.
 */
package app.core;

import rx.Subscriber;

public final class SafeSubscriberAdapter<T> implements rx.Observable.OnSubscribe<T> {

	public final rx.Single.OnSubscribe<T> source;

	public SafeSubscriberAdapter(final rx.Single.OnSubscribe<T> source) {
		this.source = source;
	}

	@Override
	public void call(final Subscriber<? super T> actual) {

		WrappingSubscriber<T> safe = new WrappingSubscriber<T>(actual);
		// Unsubscribing actual also unsubscribes the wrapper.
		actual.add(safe);
		source.call(safe);
	}
}
