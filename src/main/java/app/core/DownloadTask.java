/*
 * Contract for a download task. It covers progress counters, a status byte, the error and retry
 * count, and reset and release, plus nested hooks for starting a task and for handling message
 * snapshots.
 */
package app.core;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public interface DownloadTask extends Lifecycle4 {
    int getRetryCount();

    long getReceivedBytes();

    long getTotalBytes();

    byte getStatus();

    Throwable getError();

    void reset();

    public interface Starter {
        void start();
    }

    public interface MessageHandler {
        MessageQueue getMessageQueue();

        /**
         * Each handle method takes one snapshot and returns a boolean. createErrorSnapshot wraps
         * an exception as a snapshot.
         */
        boolean handleAhead(final MessageSnapshot snapshot);

        boolean handleFlow(final MessageSnapshot snapshot);

        boolean handleCompleted(final MessageSnapshot snapshot);

        boolean handleSameFile(final MessageSnapshot snapshot);

        MessageSnapshot createErrorSnapshot(Throwable ex);
    }

    void release();
}
