package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells a popup screen when the user leaves it through the system keys: home finishes it, the
 * recent-apps key cancels it. Works between attach and detach.
 */
public class LifecycleHelper {

    public interface Listener {
        /** The home key was pressed. */
        void onFinish();

        /** The recent-apps key was pressed. */
        void onCancel();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            for (Listener listener : listeners) {
                if ("homekey".equals(reason)) {
                    listener.onFinish();
                } else if ("recentapps".equals(reason)) {
                    listener.onCancel();
                }
            }
        }
    };

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void attach(Context context) {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void detach(Context context) {
        context.unregisterReceiver(receiver);
    }
}
