/*
 * Runs tasks on the looper it is given, posting each in list order; cancelAll drops everything
 * still pending.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MainThreadExecutor implements TaskExecutor {

    public Handler handler;

    public MainThreadExecutor(Looper mainLooper) {
        this.handler = new Handler(mainLooper);
    }

    @Override
    public void executeAll(List<Runnable> tasks) {
        for (Runnable task : tasks) {
            handler.post(task);
        }
    }

    @Override
    public void cancelAll() {
        // A null token removes all callbacks and messages on this handler, including any queued by
        // other code.
        handler.removeCallbacksAndMessages(null);
    }
}
