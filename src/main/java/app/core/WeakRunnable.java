/*
 * Task that holds its client only weakly, so a pending task does not keep the client alive; once
 * the client has been collected, running the task does nothing.
 */
package app.core;

import java.lang.ref.WeakReference;

public final class WeakRunnable extends Task {
    public WeakReference<GmsClientHolder> clientRef;

    public WeakRunnable(GmsClientHolder client) {
        this.clientRef = new WeakReference<>(client);
    }

    @Override
    public final void run() {
        GmsClientHolder client = this.clientRef.get();
        if (client != null) {
            GmsClientHolder.handleTask(client);
        }
    }
}
