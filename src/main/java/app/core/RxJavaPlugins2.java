package app.core;

import io.reactivex.CompletableObserver;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * RxJava 2's global hooks as the app's own Completable (BaseCompletable) reaches them: an error is
 * handed to RxJava's error handler. RxJava's subscribe hooks take only its own Completable, so a
 * BaseCompletable's observer is used as it is.
 */
public final class RxJavaPlugins2 {
    private RxJavaPlugins2() {
    }

    public static CompletableObserver onSubscribe(BaseCompletable source, CompletableObserver observer) {
        return observer;
    }

    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}
