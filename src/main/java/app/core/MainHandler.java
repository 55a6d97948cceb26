package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread; one shared instance serves callers that only post work.
 */
public class MainHandler extends Handler {
    private static volatile MainHandler instance;

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
