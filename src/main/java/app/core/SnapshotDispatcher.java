package app.core;

import com.liulishuo.filedownloader.message.MessageSnapshot;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands download snapshots to a listener on a few background threads. All snapshots of one
 * download go to the same thread, so they arrive in order.
 */
public class SnapshotDispatcher {
    public final ExecutorService[] executors;
    public final DownloadDispatcher.Listener listener;

    public SnapshotDispatcher(int threadCount, DownloadDispatcher.Listener listener) {
        this.listener = listener;
        this.executors = new ExecutorService[threadCount];
        for (int i = 0; i < threadCount; i++) {
            executors[i] = Executors.newSingleThreadExecutor(new PrefixedThreadFactory("download-flow-" + i));
        }
    }

    public void execute(final MessageSnapshot snapshot) {
        int index = Math.abs(snapshot.getId() % executors.length);
        executors[index].execute(new Runnable() {
            @Override
            public void run() {
                listener.onMessage(snapshot);
            }
        });
    }
}
