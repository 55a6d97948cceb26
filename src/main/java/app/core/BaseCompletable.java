/*
 * Base for completable sources whose final subscribe null-checks the observer, lets the plugin
 * hook replace it, checks the result again and then hands it to the subclass through
 * subscribeActual. NullPointerExceptions pass straight through. Any other non-fatal throwable is
 * reported to the plugin error handler and rethrown as a NullPointerException that carries it as
 * cause.
 */
package app.core;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.exceptions.Exceptions;

/**
* Represents a deferred computation without any value but only indication for completion or exception.
*/
public abstract class BaseCompletable implements CompletableSource {

	public static NullPointerException wrapAsNpe(Throwable cause) {
		NullPointerException pex = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
		pex.initCause(cause);
		return pex;
	}

	@Override
	public final void subscribe(CompletableObserver s) {
		Functions.requireNonNull(s, "observer is null");

		try {
			s = RxJavaPlugins2.onSubscribe(this, s);

			Functions.requireNonNull(s, "The RxJavaPlugins.onSubscribe hook returned a null CompletableObserver. Please check the handler provided to RxJavaPlugins.setOnCompletableSubscribe for invalid null returns. Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins");

			subscribeActual(s);
		} catch (NullPointerException ex) {
			throw ex;
		} catch (Throwable ex) {
			Exceptions.throwIfFatal(ex);
			RxJavaPlugins2.onError(ex);

			// Wrapping lets checked throwables leave subscribe, which declares none, while keeping
			// the original failure as the cause.
			throw wrapAsNpe(ex);
		}
	}

	public abstract void subscribeActual(CompletableObserver s);
}
