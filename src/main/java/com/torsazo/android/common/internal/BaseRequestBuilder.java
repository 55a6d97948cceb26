/*
 * Holds Pending, the base for one asynchronous API call. Its one-shot latch opens on the first
 * result or on cancel. A result comes from execute on a live connection, or from a status that
 * createResult turns into a result on failure, timeout or interrupt. The result, cancel flag and
 * callback are guarded by the object's lock, and callbacks are always posted to a handler on the
 * creating thread's looper, or on the main looper. Subclasses supply execute and createResult.
 */
package com.torsazo.android.common.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.CommonStatusCodes;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Requests that a TorsazoApiClient runs against the connection of one of its APIs.
 */
public final class BaseRequestBuilder {

    /**
     * Never instantiated; the class only holds Pending.
     */
    private BaseRequestBuilder() {
    }

    /**
     * One call of an API: the client hands it the connection named by its key (execute), and the
     * service, or a failure, sets its result. It is the PendingResult its caller gets back.
     */
    public abstract static class Pending<R extends Result, A extends Api.Connection> implements PendingResult<R> {
        private final Api.Key<A> key;
        /**
         * Counted down once, by the first result or by cancel, which releases every thread in
         * await.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        private final Handler handler;
        private volatile R result;
        private volatile boolean canceled;
        private ResultCallback<? super R> callback;

        protected Pending(Api.Key<A> key) {
            this.key = key;
            Looper looper = Looper.myLooper();
            // Uses the looper of the thread that builds the call, or the main looper if that
            // thread has none. deliver and the callback timeout post here.
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        public final Api.Key<A> getKey() {
            return key;
        }

        /** Runs the call on the API's connection. */
        protected abstract void execute(A connection) throws RemoteException;

        /** The result of this call when it ends with the status alone (failure, timeout). */
        protected abstract R createResult(Status status);

        /** Runs the call, or ends it with a failure status when the connection can't take it. */
        public final void run(A connection) {
            if (connection == null || !connection.isConnected()) {
                setFailedResult(new Status(CommonStatusCodes.API_NOT_CONNECTED, "API not connected: " + key));
                return;
            }
            try {
                execute(connection);
            } catch (RemoteException | RuntimeException e) {
                setFailedResult(new Status(CommonStatusCodes.INTERNAL_ERROR, e.toString()));
            }
        }

        public final void setFailedResult(Status status) {
            setResult(createResult(status));
        }

        /** Sets the result once; later results are dropped. */
        public final void setResult(R r) {
            ResultCallback<? super R> toCall;
            synchronized (this) {
                // Only the first result is kept, and nothing is kept after cancel. So a late
                // service answer, a timeout or a second failure is silently dropped.
                if (result != null || canceled) {
                    return;
                }
                result = r;
                latch.countDown();
                // The callback is read under the same lock that setResultCallback and cancel use,
                // so it is either delivered here or handed the stored result there, never both.
                toCall = callback;
            }
            if (toCall != null) {
                deliver(toCall, r);
            }
        }

        public final boolean isReady() {
            return latch.getCount() == 0;
        }

        @Override
        public R await() {
            try {
                latch.await();
            } catch (InterruptedException e) {
                setFailedResult(new Status(CommonStatusCodes.INTERRUPTED));
            }
            // After cancel the latch is open but no result is set, so await returns null.
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            try {
                if (!latch.await(time, unit)) {
                    // If the service sets a result between the timeout and this call, setResult
                    // ignores the TIMEOUT status and that result is returned instead.
                    setFailedResult(new Status(CommonStatusCodes.TIMEOUT));
                }
            } catch (InterruptedException e) {
                setFailedResult(new Status(CommonStatusCodes.INTERRUPTED));
            }
            return result;
        }

        @Override
        public synchronized void cancel() {
            if (result == null) {
                // Only a pending call can be canceled. Once a result is set, cancel does nothing
                // and isCanceled stays false.
                canceled = true;
                callback = null;
                latch.countDown();
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> resultCallback) {
            R ready;
            synchronized (this) {
                if (canceled) {
                    return;
                }
                ready = result;
                // While no result is ready the callback is stored, and a later setResult delivers
                // it. An existing result is posted at once.
                if (ready == null) {
                    callback = resultCallback;
                    return;
                }
            }
            deliver(resultCallback, ready);
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> resultCallback, long time, TimeUnit unit) {
            setResultCallback(resultCallback);
            // The timer always fires. If a result came first, the TIMEOUT status is dropped by
            // setResult. For example, 5 SECONDS posts the timeout after 5000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFailedResult(new Status(CommonStatusCodes.TIMEOUT));
                }
            }, unit.toMillis(time));
        }

        private void deliver(final ResultCallback<? super R> resultCallback, final R r) {
            // Posting keeps onResult on the handler's looper thread, even when setResult runs on a
            // binder or worker thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onResult(r);
                }
            });
        }
    }
}
