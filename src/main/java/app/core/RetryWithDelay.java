/*
 * Turns a stream of errors into delays: each error up to maxRetries yields a timer firing after
 * delayMillis, and any later error is re-emitted as the failure.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class RetryWithDelay implements MapFunction<Observable<? extends Throwable>, Observable<?>> {
    public final int delayMillis;
    public final int maxRetries;
    public int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    private Observable<?> retryOrFail(Throwable e) {
        // The log shows the count before the increment. The count lives in the instance and is
        // never reset: with maxRetries 3 the first three errors get delays and the fourth fails,
        // even across resubscriptions.
        Logger2.log("RetryWithDelay", "retry %d, %d", Integer.valueOf(this.retryCount), Integer.valueOf(this.maxRetries));
        int i = this.retryCount + 1;
        this.retryCount = i;
        if (this.retryCount <= this.maxRetries) {
            return Observable.timer(this.delayMillis, TimeUnit.MILLISECONDS);
        }
        return Observable.error(e);
    }

    @Override // app.core.MapFunction
    public Observable<?> call(Observable<? extends Throwable> source) {
        return source.flatMap(e -> retryOrFail(e));
    }
}
