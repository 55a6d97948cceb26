/*
 * STAND-IN for the push service of the host program, which cannot be had here. It keeps the
 * registrations the app makes and answers each at once with success; no push ever arrives.
 */
package com.torsazo.android.push.standin;

import android.os.Handler;
import android.os.Looper;

import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.push.PushApi;
import com.torsazo.android.push.internal.PushConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class PushService implements PushApi {
    private static final PushService INSTANCE = new PushService();

    private final List<PushConfig> registrations = new CopyOnWriteArrayList<>();

    public static PushService get() {
        return INSTANCE;
    }

    @Override
    public PendingResult<Status> registerPush(TorsazoApiClient client, PushConfig config) {
        registrations.add(config);
        return new Done(Status.ST_SUCCESS);
    }

    /** A result that is ready at once; callbacks still run later, on the main thread. */
    private static final class Done implements PendingResult<Status> {
        private final Status result;
        private volatile boolean canceled;

        Done(Status result) {
            this.result = result;
        }

        @Override
        public Status await() {
            return result;
        }

        @Override
        public Status await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super Status> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!canceled) {
                    callback.onResult(result);
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super Status> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
