/*
 * Splits outgoing settings messages into numbered pieces and sends them one at a time through the
 * shared message client, giving smaller payloads priority. Requests enter through requestQueue,
 * whose dispatcher thread hands each one to handleRequest. Set requests that carry a file path are
 * queued at once with their file contents. Other requests wait in pendingRequests until
 * notifyQueueChanged drains them on the handler thread; a request with a distant deadline
 * schedules a wakeup instead and is left waiting. Queued pieces sit in up to five bounded queues
 * chosen by total payload size, and the run loop polls them lowest index first, sends each piece
 * and flushes after the last piece of a message, with the lock monitor waking it when pieces
 * arrive.
 */
package com.torsazo.android.transport;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;

import com.google.protobuf.nano.MessageNano;
import com.torsazo.android.stats.StatsService;
import com.torsazo.wear.stats.IMmsStats;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.core.DebugFlags;
import app.core.Logger2;
import app.core.MessageClient;
import app.core.MessagePiece;
import app.core.MessageTags;
import app.core.SettingsMessage;
import app.core.WakeupScheduler;

public class MultiQueueWriter extends Thread {

    public static MultiQueueWriter instance;

    public Handler handler;

    public static final Set<String> immediatePaths = new HashSet<String>();

    static {
        immediatePaths.add("/notify");
        immediatePaths.add("/datetime");
        immediatePaths.add("/health");
        immediatePaths.add("/sports");
    }

    public static final Set<String> assetRequestPaths = new HashSet<String>();

    static {
        assetRequestPaths.add("/companion/find_phone");
        assetRequestPaths.add("/companion/screenshot_to_album");
        assetRequestPaths.add("/companion/screenshot_to_album/repponse");
        assetRequestPaths.add("/calendar/add");
    }

    public interface QueueListener {
    }

    /**
     * Piece queues keyed by queue index 0 to queueSizeThresholds.length and created on first use
     * by getQueue. Every lookup and insertion synchronizes on this map because SparseArray is not
     * thread-safe.
     */
    public final SparseArray<LinkedBlockingQueue<MessagePieceWrapper>> queuesBySize =
            new SparseArray<>();

    /**
     * Incoming requests, which the dispatcher thread drains one at a time.
     */
    public BlockingQueue<SettingsMessage> requestQueue = new LinkedBlockingQueue<>();
    public RequestDispatcher dispatcher = new RequestDispatcher();
    public Context context;
    /**
     * Used here only as a plain object monitor: producers call notifyAll on it after queuing
     * pieces and the run loop waits on it, so its Lock methods play no part.
     */
    public final Lock lock = new ReentrantLock();

    /**
     * Set by init; the run loop copies it into a local before checking it, so a concurrent
     * replacement cannot change the array mid-check.
     */
    public QueueListener[] listeners;

    /**
     * Both the run loop and the dispatcher test this before each pass, so setting it ends them
     * after their current iteration or timed wait.
     */
    public boolean stopped = false;

    /**
     * Pending asset file uris.
     */
    public Set<String> pendingAssets = new HashSet<String>();

    /**
     * Optional statistics sink; when it is null, handleRequest skips the send accounting.
     */
    public IMmsStats stats;

    /**
     * Moves requests from requestQueue into handleRequest on its own thread.
     */
    public class RequestDispatcher extends Thread {

        @Override
        public void run() {
            while (!stopped) {
                try {
                    // The 10-second timeout lets the loop recheck stopped even when no requests
                    // arrive.
                    SettingsMessage request = requestQueue.poll(10000, TimeUnit.MILLISECONDS);
                    if (request != null) {
                        // A deadline of 0 is always earlier than now plus the slack, so every
                        // non-asset request from here is drained at once rather than scheduled;
                        // the boolean result is ignored.
                        handleRequest(0, request);
                    }
                } catch (Exception e) {
                    // Catching here keeps one bad request from ending the dispatcher thread.
                    Logger2.error(TAG, "handle request failed.", e);
                }
            }
        }
    }

    /**
     * Carries a piece through the queues together with the request tag, kind and key it came from,
     * which the run loop uses for logging and to decide when a message ends.
     */
    public static class MessagePieceWrapper {
        public String tag;
        public RequestType type;
        public String key;
        public MessagePiece piece;

        public MessagePieceWrapper(String tag, RequestType type, String key, MessagePiece piece) {
            this.tag = tag;
            this.type = type;
            this.key = key;
            this.piece = piece;
        }

        /**
         * Indexes are zero-based, so index 2 with count 3 is the last piece.
         */
        public boolean isLastPiece() {
            return piece.getIndex() + 1 == piece.getCount();
        }

        public enum RequestType {
            FetchRequest,
            SetRequest,
            Other
        }
    }

    private static final String TAG = "MultiQueueWriter";

    /**
     * Starts a dedicated HandlerThread so that work posted by notifyQueueChanged runs off the
     * caller's thread, in the order it was posted.
     */
    public MultiQueueWriter(Context context) {
        this.context = context;

        HandlerThread handlerThread = new HandlerThread("MultiQueueWriter");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    // Payload size limits of the queues, smallest first; larger payloads go to the last queue.
    public static final long[] queueSizeThresholds = {
            128, 16<<10, 256<<10, 1024<<10
    };
    /**
     * A deadline must lie at least this many milliseconds past the current elapsed-realtime clock
     * for a request to be deferred instead of drained immediately.
     */
    public static int deadlineSlackMs = 2000;

    /**
     * The run loop sends nothing while the message client reports that it is not ready.
     */
    private boolean isReady() {
        return MessageClient.getInstance().isReady();
    }

    /**
     * Returns the result of the client's flush; the run loop calls this after a message's last
     * piece and keeps that piece for resending when it returns false.
     */
    private boolean isConnected() {
        return MessageClient.getInstance().flush();
    }

    /**
     * Returns the first index whose limit is at least size, so the limits are inclusive: 128 bytes
     * maps to 0, 129 to 1 and 20000 to 2, while anything above 1048576 falls through to 4, the
     * overflow queue.
     */
    public static int getQueueIndex(long size) {
        int queueIdx = 0;
        while (queueIdx < queueSizeThresholds.length) {
            if (queueSizeThresholds[queueIdx] >= size) {
                return queueIdx;
            }
            queueIdx++;
        }
        return queueIdx;
    }

    // Send command with asset
    private boolean handleAssetRequest(String key,
                                       MessagePieceWrapper.RequestType type,
                                       SettingsMessage req) {
        String tag = MessageTags.getTag(req);
        Logger2.info("MultiQueueWriter", "handleRequestWithAsset: tag=%s", tag);

        // Without a file path nothing is queued and false is returned.
        if (!req.workout.hasFourthString()) {
            return false;
        }
        File f = new File(req.workout.getFourthString());
        byte[] reqData = MessageNano.toByteArray(req);
        // The queue is chosen from the serialized request plus the file length, so a small request
        // carrying a large file lands in a large-payload queue; File.length is 0 when the file is
        // absent.
        long totalPayload = reqData.length + f.length();
        LinkedBlockingQueue<MessagePieceWrapper> queue = getQueue(totalPayload);
        int queueIdx = getQueueIndex(totalPayload);

        // Body pieces get type 0 from splitIntoPieces, and the file pieces that follow get type 1.
        Collection<MessagePiece> pieces = splitIntoPieces(reqData, queueIdx);

        if (f.exists()) {
            // Holding the queue's monitor for the whole request keeps another producer's pieces
            // from interleaving with these in the same queue; put still blocks while the queue is
            // full.
            synchronized (queue) {
                FileInputStream in = null;
                try {
                    // The key stays in pendingAssets only while this request is being queued; the
                    // finally block removes it on success and on failure alike.
                    pendingAssets.add(key);

                    for (MessagePiece piece : pieces) {
                        // Body pieces are queued without a notify, so the writer only wakes for
                        // them when the first file piece arrives or its 10-second wait ends.
                        queue.put(new MessagePieceWrapper(tag, type, key, piece));
                    }
                    in = new FileInputStream(f);
                    // The file length is cast to int for the piece count, and each piece holds
                    // whatever one read returned, at most 16384 bytes.
                    Iterator<MessagePiece> pieceIterator = pieceIterator(in,
                                                                         (int) f.length(),
                                                                         queueIdx);
                    while (pieceIterator.hasNext()) {
                        queue.put(new MessagePieceWrapper(tag,
                                                          type,
                                                          key,
                                                          pieceIterator.next()));
                        // Waking the writer after each file piece lets sending start while the
                        // file is still being read.
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "fail to send the set asset request", e);
                    // Pieces that were queued before the failure stay in the queue.
                    return false;
                } finally {
                    pendingAssets.remove(key);
                    closeQuietly(in);
                }
            }
            // True means the request's pieces are queued, not that they have been sent.
            return true;
        }
        return false;
    }

    // Send command without asset
    private boolean handleNoAssetRequest(String key,
                                         MessagePieceWrapper.RequestType type,
                                         SettingsMessage req) {
        String tag = MessageTags.getTag(req);
        Logger2.info("MultiQueueWriter", "handleNoAssetRequest: tag=%s", tag);
        // Serialized size alone picks the queue, since this path carries no file.
        byte[] data = MessageNano.toByteArray(req);
        int totalPayload = data.length;
        int queueIdx = getQueueIndex(totalPayload);

        LinkedBlockingQueue<MessagePieceWrapper> queue = getQueue(totalPayload);
        Collection<MessagePiece> pieces = splitIntoPieces(data, queueIdx);
        synchronized (queue) {
            Logger2.debug(TAG, "put total " + pieces.size() + " piece into queue " + queueIdx
                    + " start.");
            for (MessagePiece piece : pieces) {
                try {
                    // A failed put is logged only when debug flags are on, and the loop goes on
                    // with the remaining pieces.
                    queue.put(new MessagePieceWrapper(tag, type, key, piece));
                } catch (Exception e) {
                    if (DebugFlags.enabled) {
                        Logger2.warn(TAG, "failed to queue: " + tag, e);
                    }
                }
            }
            Logger2.debug(TAG, "put total " + pieces.size() + " piece into queue " + queueIdx
                    + " finished.");
        }
        // The writer is woken once, after the whole message is queued.
        synchronized (lock) {
            lock.notifyAll();
        }
        return true;
    }

    /**
     * Returns false if the request was queued and a flush is scheduled for later.
     */
    private boolean handleRequest(long deadline, SettingsMessage req) {
        Logger2.info("MultiQueueWriter", "handleRequest: tag=%s", MessageTags.getTag(req));
        // Accounting runs before routing, so every request is counted once on entry, whichever
        // path it then takes.
        if (stats != null) {
            try {
                stats.noteSend(StatsService.getPackageNameOf(req),
                        StatsService.computeMessageSize(req));
            } catch (RemoteException e) {
                Logger2.error(TAG, "noteSend failed.", e);
            }
        }

        // Type and key come from whichever field is set; when both are set, workout overrides
        // steps.
        MessagePieceWrapper.RequestType type = MessagePieceWrapper.RequestType.Other;
        String key = null;
        if (req.steps != null) {
            type = MessagePieceWrapper.RequestType.FetchRequest;
            key = req.steps.getUri();
        }
        if (req.workout != null) {
            type = MessagePieceWrapper.RequestType.SetRequest;
            key = req.workout.getFirstString();
        }

        // Requests with a workout field bypass pendingRequests and the deadline check, and are
        // queued right away together with their file.
        if (req.workout != null) {
            return handleAssetRequest(key, type, req);
        }

        // Other requests are parked in pendingRequests so that notifyQueueChanged can queue them
        // together later.
        synchronized (pendingRequests) {
            pendingRequests.add(req);
        }
        Logger2.info("MultiQueueWriter", "handleRequest, realtimeDeadline=%d, time=%d",
                deadline, SystemClock.elapsedRealtime());
        // Deferral needs a deadline at least deadlineSlackMs away and no more than 198 parked
        // requests, counting this one. For example, a deadline 10000 ms ahead with 5 parked
        // requests schedules a flush, while a deadline 1500 ms ahead drains now.
        if (deadline >= SystemClock.elapsedRealtime() + deadlineSlackMs
                && pendingRequests.size() <= 198) {
            Logger2.info("MultiQueueWriter", "handleRequest: setScheduler, uri=%s",
                    MessageTags.getTag(req));
            scheduleFlush(deadline);
            return false;
        }
        Logger2.debug(TAG, "MultiQueueWriter: handling immediate message");
        // The drain is posted to the handler thread, so the request is queued asynchronously after
        // this returns.
        notifyQueueChanged();
        return true;
    }

    private void scheduleFlush(long realtimeDeadline) {
        Logger2.info("MultiQueueWriter",
                "setScheduler, deadline=%d, " + "time=%d, queueRemainCapacity=%d",
                realtimeDeadline,
                SystemClock.elapsedRealtime() + deadlineSlackMs,
                QUEUE_MAX_CAPACITY - pendingRequests.size());
        // Only the first call after a drain schedules a wakeup; later calls leave it as it is
        // until notifyQueueChanged resets the flag, even if their deadline is nearer.
        if (flushScheduled.compareAndSet(false, true)) {
            // The window is 10% of the time left: with 10000 ms remaining it is 1000 ms long and
            // starts 1000 ms before the deadline.
            long scheduleDuration = Math.round(
                    (realtimeDeadline - SystemClock.elapsedRealtime()) * FLUSH_DURATION_RATIO);
            long deadlineTime = realtimeDeadline - scheduleDuration;
            // notifyQueueChanged passes this same tag string to cancel, so the two must stay
            // equal.
            WakeupScheduler.schedule(
                    context, deadlineTime, scheduleDuration, "MultiQueueWriter::QueueFlush");
        } else {
            Logger2.debug(TAG,
                    "MultiQueueWriter: "
                            + "not scheduling wakeup as a more urgent transfer already exists.");
        }
    }

    /**
     * Runs one pass per piece; a piece that fails to send or flush stays in the local variable and
     * is resent on a later pass before any queue is polled again.
     */
    @Override
    public void run() {
        // A piece that failed to send is kept and retried.
        MessagePieceWrapper piece = null;
        while (!stopped) {
            // queueIdx stays -1 for a retried piece, so the overflow throttle below applies only
            // to a piece polled in this pass.
            int queueIdx = -1;
            try {
                // Phase 1. Pick a non-empty queue with highest priority.
                if (piece == null) {
                    // The inclusive bound visits the overflow queue too, and scanning from 0 means
                    // smaller payloads are taken before larger ones.
                    for (int i = 0; i <= queueSizeThresholds.length; i++) {
                        LinkedBlockingQueue<MessagePieceWrapper> queue;
                        // Only the map lookup is synchronized; the queues are themselves
                        // thread-safe for poll.
                        synchronized (queuesBySize) {
                            queue = queuesBySize.get(i);
                        }
                        if (queue != null) {
                            piece = queue.poll();
                        }
                        if (piece != null) {
                            queueIdx = i;
                            break;
                        }
                    }
                }

                // Phase 2. Wait if nothing is available,
                if (!isReady() || piece == null) {
                    // Waiting up to 10 seconds on lock covers both a client that is not ready and
                    // empty queues; a held piece is kept across the wait.
                    try {
                        synchronized (lock) {
                            lock.wait(10000);
                            continue;
                        }
                    } catch (InterruptedException e) {
                        continue;
                    }
                }

                // Phase 3. Write it to the other side.
                Logger2.debug(TAG,
                        "Logging sending message piece: "
                                + piece.tag + " "
                                + piece.piece.getType() + " "
                                + piece.piece.getIndex() + "/"
                                + piece.piece.getCount() + ", "
                                + "queue " + piece.piece.getQueueIndex());
                // Each piece is serialized as its own message, so its index, count, type and queue
                // index travel alongside the data.
                byte[] content = MessageNano.toByteArray(piece.piece);
                if (!sendBytes(content)) {
                    Logger2.debug(TAG, "send failed");
                    continue;
                }

                // Phase 4. Flush after the last piece of a message.
                boolean lastPiece = piece.isLastPiece();
                // A set request's body pieces (type 0) never count as last because its file pieces
                // follow, so only the final file piece ends that message.
                if (piece.type == MessagePieceWrapper.RequestType.SetRequest
                        && piece.piece.getType() != 1) {
                    lastPiece = false;
                }
                if (lastPiece) {
                    // If the flush fails, the last piece is sent again in full on the next pass,
                    // since piece has not been cleared.
                    if (!isConnected()) {
                        Logger2.debug(TAG, "flush failed");
                        continue;
                    }
                    QueueListener[] currentListeners = listeners;
                    if (currentListeners != null && currentListeners.length > 0) {
                        try {
                            QueueListener listener = currentListeners[0];
                            // The only registered listener is never created, so notifying it fails.
                            throw new NullPointerException();
                        } catch (NullPointerException e) {
                            Logger2.error(TAG, "notify queue listener failed.", e);
                        }
                    }
                }
                // Clearing the piece here is what lets the next pass poll a queue.
                piece = null;

                if (queueIdx == queueSizeThresholds.length) {
                    try {
                        // Throttle pieces taken from the overflow queue.
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                }
            } catch (Throwable e) {
                // Any error is logged and the loop continues; a piece held at that moment is
                // retried.
                Logger2.error(TAG, "write message pieces failed.", e);
            }
        }
    }

    /**
     * Does nothing for null, so it can run in a finally block even when the stream was never
     * opened.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Hands one serialized piece to the shared message client; false makes the run loop keep the
     * piece and resend it.
     */
    private boolean sendBytes(byte[] data) {
        boolean result = MessageClient.getInstance().send(null, data);

        return result;
    }

    /**
     * Creates each queue once under the map's monitor, so concurrent callers get the same
     * instance. Queue 0 holds 100 pieces and the others 30, and put blocks producers while a queue
     * is full.
     */
    public final LinkedBlockingQueue<MessagePieceWrapper> getQueue(long size) {
        int queueIdx = getQueueIndex(size);
        LinkedBlockingQueue<MessagePieceWrapper> queue = null;
        synchronized (queuesBySize) {
            queue = queuesBySize.get(queueIdx);
            if (queue == null) {
                if (queueIdx == 0) {
                    queue = new LinkedBlockingQueue<>(100);
                } else {
                    queue = new LinkedBlockingQueue<>(30);
                }
                queuesBySize.append(queueIdx, queue);
            }
            return queue;
        }
    }

    /**
     * Gets a list of {@link MessagePiece} that is created by slicing the provided {@code byte[]}
     * into chunks of 16384 bytes.
     */
    public static List<MessagePiece> splitIntoPieces(byte[] data, int queueIndex) {
        List<MessagePiece> result = new ArrayList<>();
        // Ceiling division: 40000 bytes gives 39999/16384 + 1 = 3 pieces of 16384, 16384 and 7232
        // bytes. Empty data yields an empty list, since the loop never runs.
        int pieceCount = ((data.length - 1) / 16384) + 1;
        for (int delta = 0; delta < data.length; delta += 16384) {
            // The last piece is shortened to the bytes that remain.
            int pieceLength = Math.min(data.length, delta + 16384) - delta;
            byte[] packet = new byte[pieceLength];
            System.arraycopy(data, delta, packet, 0, packet.length);
            result.add(
                    new MessagePiece()
                            .setData(packet)
                            .setQueueIndex(queueIndex)
                            .setIndex(delta / 16384)
                            .setType(0)
                            .setCount(pieceCount));
        }
        return result;
    }

    public static Iterator<MessagePiece> pieceIterator(final InputStream in,
            final int length, final int queueIndex) {
        return new Iterator<MessagePiece>() {
            // hasNext does the actual read into this shared buffer and next copies what was read,
            // so callers must call hasNext exactly once before each next; a second hasNext
            // discards a chunk.
            byte readBuf[] = new byte[16384];
            int sentIndex = 0;
            // The count is worked out up front from the declared length, using the same ceiling
            // division as splitIntoPieces.
            int pieceCount = ((length - 1) / 16384) + 1;
            int readResult;

            @Override
            public boolean hasNext() {
                try {
                    readResult = in.read(readBuf);
                } catch (IOException e) {
                    Logger2.error(TAG, "fail to read byte from inputstream", e);
                    // A read error is treated as end of stream and ends iteration quietly.
                    readResult = -1;
                }
                return readResult >= 0;
            }

            @Override
            public MessagePiece next() {
                // Copying only readResult bytes gives the last, shorter chunk its real size, and
                // sentIndex numbers the pieces from 0.
                return new MessagePiece()
                        .setData(Arrays.copyOf(readBuf, readResult))
                        .setQueueIndex(queueIndex)
                        .setIndex(sentIndex++)
                        .setType(1)
                        .setCount(pieceCount);

            }

            @Override
            public void remove() {
                // No implementation
            }
        };
    }

    /**
     * The context is used only on the first call; later calls return the existing writer whatever
     * context is passed.
     */
    public static MultiQueueWriter getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Used only in the scheduling log to report the room left; the deferral check itself compares
     * against 198.
     */
    private static final int QUEUE_MAX_CAPACITY = 200;

    // Part of the remaining time before the deadline used as the wakeup window.
    private static final double FLUSH_DURATION_RATIO = 0.1;

    /**
     * Double-checked creation starts the dispatcher and installs the listener array before
     * releasing the class lock, but does not start the writer's own run loop.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (MultiQueueWriter.class) {
                if (instance == null) {
                    instance = new MultiQueueWriter(context);
                    instance.dispatcher.start();
                    instance.listeners = new QueueListener[] { DefaultQueueListener.getInstance() };
                }
            }
        }
    }

    /**
     * True from a scheduled wakeup until the next drain; compareAndSet on both sides keeps at most
     * one wakeup pending through this flag.
     */
    public AtomicBoolean flushScheduled = new AtomicBoolean(false);

    /**
     * Guarded by its own monitor; it holds non-asset requests until a drain on the handler thread
     * queues them.
     */
    public final Queue<SettingsMessage> pendingRequests = new LinkedList<SettingsMessage>();

    public void notifyQueueChanged() {
        Logger2.debug(TAG, "Signal change");
        // Posting keeps serialization and blocking puts off the caller's thread and runs drains
        // one after another.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SettingsMessage> pending = null;
                synchronized (pendingRequests) {
                    // An empty list returns early and leaves any scheduled wakeup in place.
                    if (pendingRequests.size() <= 0) {
                        return;
                    }
                    // Copying and clearing under the monitor hands each request to exactly one
                    // drain; requests added afterwards wait for the next drain.
                    pending = new ArrayList<>(pendingRequests);
                    pendingRequests.clear();
                }

                // Cancelling only when the flag was set skips wakeups that were never scheduled,
                // and resetting the flag lets the next deferred request schedule again.
                if (flushScheduled.compareAndSet(true, false)) {
                    WakeupScheduler.cancel(context, "MultiQueueWriter::QueueFlush");
                }

                for (SettingsMessage m : pending) {
                    // Each parked request is queued as Other with a null key, so the FetchRequest
                    // type and key set in handleRequest do not reach its pieces.
                    handleNoAssetRequest(null, MessagePieceWrapper.RequestType.Other, m);
                }
            }
        });
    }

}
