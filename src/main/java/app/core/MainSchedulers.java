package app.core;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava 2 scheduler of the main (UI) thread: work is posted to the main looper.
 */
public final class MainSchedulers {
    private static Scheduler scheduler;

    private MainSchedulers() {
    }

    public static synchronized Scheduler get() {
        if (scheduler == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            scheduler = Schedulers.from(handler::post);
        }
        return scheduler;
    }
}
