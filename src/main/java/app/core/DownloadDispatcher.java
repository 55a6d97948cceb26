/*
 * Routes download message snapshots to one listener held by a lazily created singleton. Snapshots
 * marked IFlowDirectly go to the listener at once on the calling thread. All others go through a
 * SnapshotDispatcher built around the same listener.
 */
package app.core;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public class DownloadDispatcher {

    public volatile SnapshotDispatcher dispatcher;
    public volatile Listener listener;

    public static final class Holder {
        public static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

        public static DownloadDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public static DownloadDispatcher getInstance() {
        return Holder.getInstance();
    }

    public void dispatch(MessageSnapshot snapshot) {
        if (snapshot instanceof com.liulishuo.filedownloader.message.IFlowDirectly) {
            if (this.listener != null) {
                listener.onMessage(snapshot);
            }
            return;
        }
        // Both fields are null until setListener gets a non-null listener, so snapshots are
        // dropped until then.
        if (this.dispatcher != null) {
            this.dispatcher.execute(snapshot);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        if (listener == null) {
            this.dispatcher = null;
        } else {
            // Each call builds a new dispatcher, and this class drops its reference to the
            // previous one.
            this.dispatcher = new SnapshotDispatcher(5, listener);
        }
    }

    public interface Listener {
        void onMessage(MessageSnapshot snapshot);
    }

}
