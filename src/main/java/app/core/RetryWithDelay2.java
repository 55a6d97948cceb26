/*
 * Turns a stream of errors into delay signals or a final error. Each error raises retryCount, and
 * while the count is at most maxRetries a timer fires after delayMillis.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay2 implements MapFunction<rx.Observable<? extends Throwable>, rx.Observable<?>> {
    public final int delayMillis;
    public final int maxRetries;
    /**
     * Shared by every stream this instance handles and never reset: with maxRetries 3, the fourth
     * error overall is passed on, even across separate subscriptions.
     */
    public int retryCount;

    public RetryWithDelay2(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public rx.Observable<?> call(rx.Observable<? extends Throwable> observable) {
        return observable.flatMap(throwable -> retryOrFail(throwable));
    }

    private rx.Observable retryOrFail(Throwable th) {
        // Logs the count as it was before this error.
        Logger2.logFormat("RetryWithDelay", "retry %d, %d", Integer.valueOf(this.retryCount), Integer.valueOf(this.maxRetries));
        int count = this.retryCount + 1;
        this.retryCount = count;
        if (count <= this.maxRetries) {
            return rx.Observable.timer(this.delayMillis, TimeUnit.MILLISECONDS);
        }
        return rx.Observable.error(th);
    }
}
