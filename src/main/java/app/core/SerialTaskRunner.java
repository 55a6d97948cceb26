package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A recycle started while another is running on the same thread is posted to the main thread
 * instead of running nested.
 */
public class SerialTaskRunner {
    public final Handler handler = new Handler(Looper.getMainLooper(), new MainThreadCallback());
    public boolean running;

    public synchronized void runTask(com.bumptech.glide.load.engine.Resource<?> resource) {
        if (this.running) {
            // what 1 is the only code MainThreadCallback handles.
            this.handler.obtainMessage(1, resource).sendToTarget();
            return;
        }
        this.running = true;
        resource.recycle();
        this.running = false;
    }

    public static final class MainThreadCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                ((com.bumptech.glide.load.engine.Resource<?>) message.obj).recycle();
                return true;
            } else {
                return false;
            }
        }
    }
}
