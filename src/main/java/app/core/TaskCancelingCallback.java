/*
 * Publishes a WearableResult built from a response. When the response's a field is non-zero, it
 * also cancels every pending task with interruption.
 */
package app.core;

import com.google.android.gms.wearable.internal.zzfu;

import java.util.List;
import java.util.concurrent.FutureTask;

public final class TaskCancelingCallback extends WearableResultCallback<com.google.android.gms.wearable.c.a_2> {
    public final List<FutureTask<Boolean>> pendingTasks;

    public TaskCancelingCallback(ResultCallback3<com.google.android.gms.wearable.c.a_2> callback, List<FutureTask<Boolean>> pendingTasks) {
        super(callback);
        this.pendingTasks = pendingTasks;
    }


    @Override
    public final void onResponse(zzfu response) {
        // The result is set before any cancelling, so the caller gets it even when the tasks are
        // then torn down.
        setResult(new WearableResult(StatusConverter.fromCode(response.a), response.b));
        if (response.a != 0) {
            for (FutureTask<Boolean> cancel : this.pendingTasks) {
                cancel.cancel(true);
            }
        }
    }
}
