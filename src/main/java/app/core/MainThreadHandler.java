package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the main thread that hands each message to its listener. The shared instance from
 * get() has no listener and only runs posted work.
 */
public class MainThreadHandler extends Handler {
    private static volatile MainThreadHandler instance;

    private final MessageListener listener;

    public MainThreadHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public static MainThreadHandler get() {
        if (instance == null) {
            synchronized (MainThreadHandler.class) {
                if (instance == null) {
                    instance = new MainThreadHandler(null);
                }
            }
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    public interface MessageListener {
        void handleMessage(Message message);
    }
}
