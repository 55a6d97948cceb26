/*
 * Persists log payloads in a file-backed queue and uploads them in batches through a
 * DispatchStrategy. enqueue posts each file write to a private background HandlerThread. A
 * fixed-rate scheduler and a queue-size threshold both lead to submitFlush on that same thread.
 * submitFlush hands the upload to the supplied network executor, where performFlush drains the
 * queue into a BatchPayloadWriter while holding mFlushLock. The single instance is built once by
 * create and fetched later with getInstance or peekInstance, and shutdown stops the executors and
 * the thread before closing the queue file.
 */
package com.torsazo.log.dispatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.torsazo.log.Cartographer;
import com.torsazo.log.ValueMap;
import com.torsazo.log.strategy.BatchPayloadWriter;
import com.torsazo.log.strategy.DispatchStrategy;
import com.torsazo.log.util.Utils;

import java.io.File;
import java.io.IOError;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.core.Logger2;
import app.core.IoUtils;
import app.core.Preconditions;
import app.core.QueueFile;
import app.core.Tracer;

public class BufferedDispatcher implements Dispatcher {

  /**
   * Set once by create. A second create call throws, and getInstance throws until this is set.
   */
  private static BufferedDispatcher sInstance;

  private static final String TAG = "LogSDK";

  /**
   * Longest single payload accepted into the queue.
   */
  private static final int MAX_SINGLE_PAYLOAD_SIZE = 1024 * 15;
  /** Stop adding payloads to one batch once this many bytes have been uploaded. */
  private static final int MAX_BATCH_SIZE = 2621440;
  private static final Charset UTF_8 = Charset.forName("UTF-8");
  private final Handler mHandler;
  private final HandlerThread mLogThread;
  /**
   * Guards queue eviction in performEnqueue against a concurrent performFlush on the network
   * executor, and makes performFlush runs take turns.
   */
  private final Object mFlushLock = new Object();
  private final DispatchStrategy mStrategy;
  private final ScheduledExecutorService mFlushScheduler;
  private final Cartographer mCartographer = Cartographer.INSTANCE;
  private QueueFile mQueueFile;
  private ExecutorService mNetworkExecutor;
  /**
   * Queue entry count at or above which an enqueue requests a flush.
   */
  private int mFlushQueueSize;
  private boolean mShutdown;

  public static BufferedDispatcher create(Context context, ExecutorService executor, String name,
      DispatchStrategy strategy) {
    // Defaults are a flush every 30000 ms (30 seconds) and a size-triggered flush once 20 payloads
    // are queued.
    return create(context, executor, name, strategy, 30000L, 20);
  }

  public static BufferedDispatcher create(Context context, ExecutorService executor, String name,
      DispatchStrategy strategy, long flushIntervalMills, int flushQueueSize) {
    if (sInstance != null) {
      throw new IllegalStateException("Dispatcher already created");
    }
    Preconditions.checkMainThread();
    QueueFile queueFile;
    try {
      // The queue lives in the app-private "log_queue" directory under the given name. Any
      // IOException is rethrown as the unchecked IOError.
      File dir = context.getDir("log_queue", Context.MODE_PRIVATE);
      queueFile = createQueueFile(dir, name);
    } catch (IOException e) {
      throw new IOError(e);
    }
    sInstance =
        new BufferedDispatcher(context, queueFile, executor, strategy, flushIntervalMills,
            flushQueueSize);
    return sInstance;
  }

  private static void createDirectory(File file) throws IOException {
    // Succeeds if the path already exists, can be created, or is a directory after a failed
    // mkdirs. Otherwise it throws.
    if (file.exists() || file.mkdirs() || file.isDirectory()) {
      return;
    }
    throw new IOException("Could not create directory at " + file);
  }

  private static QueueFile createQueueFile(File folder, String name) throws IOException {
    createDirectory(folder);
    File queuePayloadFile = new File(folder, name);
    // If the existing file cannot be opened, it is deleted and reopened empty, so its stored
    // payloads are dropped. If the delete fails, the IOException below is thrown instead.
    try {
      return new QueueFile(queuePayloadFile);
    } catch (IOException ignored) {
      // Lets fix this one start clean.
    }
    if (!queuePayloadFile.delete()) {
      throw new IOException(
          "Could not create queue file (" + name + ") in " + folder + ".");
    }
    return new QueueFile(queuePayloadFile);
  }

  /**
   * @param flushQueueSize 缓存大小
   */
  private BufferedDispatcher(Context context, QueueFile queueFile, ExecutorService executor,
      DispatchStrategy strategy, long flushIntervalMills, int flushQueueSize) {
    mStrategy = strategy;
    mNetworkExecutor = executor;
    mFlushQueueSize = flushQueueSize;
    mQueueFile = queueFile;

    mLogThread = new HandlerThread(BufferedDispatcher.class.getSimpleName(),
        Process.THREAD_PRIORITY_BACKGROUND);
    mLogThread.start();
    mHandler = new Handler(mLogThread.getLooper());
    // The first scheduled run waits one full interval. Each run only posts to the handler thread,
    // so the timer thread never touches the queue file.
    mFlushScheduler = Executors.newScheduledThreadPool(1, new Utils.AnalyticsThreadFactory());
    mFlushScheduler.scheduleAtFixedRate(new Runnable() {
      @Override public void run() {
        flush();
      }
    }, flushIntervalMills, flushIntervalMills, TimeUnit.MILLISECONDS);
  }

  public void shutdown() {
    // Repeat calls return early. The executors stop taking new work before the looper quits and
    // the file is closed.
    if (mShutdown) {
      return;
    }
    mNetworkExecutor.shutdown();
    mFlushScheduler.shutdown();
    mLogThread.quit();
    closeQuietly(mQueueFile);
    mShutdown = true;
  }

  private static void closeQuietly(QueueFile closeable) {
    if (closeable == null) return;
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }

  public static BufferedDispatcher getInstance() {
    if (sInstance == null) {
      throw new IllegalStateException("The app should init the dispatcher first");
    }
    return sInstance;
  }

  /**
   * Non blocking, like {@link #getInstance()} and return null when not init
   */
  public static BufferedDispatcher peekInstance() {
    return sInstance;
  }

  @Override public void enqueue(String payload) {
    // Null, empty and over-long payloads are dropped on the caller's thread. performEnqueue checks
    // again because it is also reached from enqueue(ValueMap).
    if (Utils.isNullOrEmpty(payload) || payload.length() > MAX_SINGLE_PAYLOAD_SIZE) {
      Logger2.warn(TAG, "Dispatcher Could not serialize payload %s", payload);
      return;
    }
    queueToThread(() -> performEnqueue(payload));
  }

  public void enqueue(ValueMap map) {
    if (map == null) return;
    // JSON conversion runs on the handler thread. A conversion failure is logged and the map is
    // dropped.
    queueToThread(() -> {
      try {
        performEnqueue(mCartographer.toJson(map));
      } catch (IOException e) {
        Utils.error(e, "Parse JSON failed.");
      }
    });
  }

  @SuppressLint("MissingPermission")
  private boolean shouldFlush() {
    // False on an empty queue or when the strategy reports disabled, so no upload task is
    // submitted in those cases.
    return mQueueFile.size() > 0 && mStrategy.isEnable();
  }

  /**
   * Enqueue a payload to be uploaded at a later time.
   *
   * <p>Even items enqueued manually are subject to the flushing policy
   * specified for this instance.
   *
   * @param payload the payload to enqueue.
   */
  private void performEnqueue(String payload) {
    // Caps the queue at 5000 entries: at 5000 the oldest is removed before the add, so the count
    // stays at 5000. The size is rechecked inside mFlushLock because a flush may have drained the
    // queue in the meantime.
    if (mQueueFile.size() >= 5000) {
      synchronized (mFlushLock) {
        if (mQueueFile.size() >= 5000) {
          Utils.debug("Queue is at max capacity (%s), removing oldest payload.",
              mQueueFile.size());
          try {
            mQueueFile.remove();
          } catch (Exception e) {
            fatalError(e);
          }
        }
      }
    }

    try {
      if (Utils.isNullOrEmpty(payload) || payload.length() > MAX_SINGLE_PAYLOAD_SIZE) {
        throw new IOException("Could not serialize payload " + payload);
      }
      // An IllegalArgumentException from add is treated as corruption and clears the whole queue
      // through fatalError. An IOException is only logged.
      mQueueFile.add(payload.getBytes(UTF_8));
    } catch (IllegalArgumentException e) {
      fatalError(e);
    } catch (IOException e) {
      Utils.error(e, "Could not add payload %s to queue: %s.", payload, mQueueFile);
    }
    Utils.debug("Enqueued %s payload. Queue size is now : %s.", payload, mQueueFile.size());
    // With the default threshold of 20, the 20th queued payload requests a flush, and so does each
    // later enqueue while 20 or more remain.
    if (mQueueFile.size() >= mFlushQueueSize) {
      submitFlush("QueueSizeTrigger");
    }
  }

  /** Upload all queued payloads to Segment. */
  public void flush() {
    // Posting keeps the shouldFlush check and the submit on the handler thread, in order after
    // pending enqueues.
    queueToThread(new Runnable() {
      @Override public void run() {
        submitFlush("Scheduler");
      }
    });
  }

  /**
   * Upload payloads to the server. Should not block the current thread, so we schedule it.
   *
   * @param reason For logging & debugging. why this flush was triggered?
   */
  private void submitFlush(final String reason) {
    if (!shouldFlush()) {
      return;
    }
    mNetworkExecutor.submit(new Runnable() {
      @Override public void run() {
        synchronized (mFlushLock) {
          performFlush(reason);
        }
      }
    });
  }

  private void queueToThread(final Runnable runnable) {
    mHandler.post(runnable);
  }

  /** Actual upload implementation. Should be called from a single thread. */
  private void performFlush(String reason) {
    // Rechecked under the lock because an earlier flush may have emptied the queue after this task
    // was submitted.
    if (!shouldFlush()) {
      return;
    }
    Utils.debug("Uploading payloads in queue to Segment: %s", reason);
    long originalSize;
    long newSize;
    int uploadedBytes = 0;
    byte[] data;
    BatchPayloadWriter writer = null;
    try {
      Tracer.begin(305397761);
      HashMap<String, String> props = new HashMap<>();
      originalSize = mQueueFile.size();
      props.put("totallines", String.valueOf(originalSize));
      // The writer receives "totallines" as the entry count at the start of the batch, which can
      // differ from the number actually sent.
      writer = mStrategy.createBatchWriter(props);
      writer.beginBatchArray();

      // Each entry is peeked, offered to the writer, and removed only after the writer accepts it,
      // so a refused entry stays at the head for the next flush. With 15360-byte entries, 170 give
      // 2611200 bytes, still below the limit, so the 171st is taken and then the loop stops.
      do {
        data = mQueueFile.peek();
        int payloadLength;
        if (data != null) {
          payloadLength = data.length;
          String payload = new String(data, UTF_8);
          boolean added = writer.emitPayloadObject(payload);
          if (!added) {
            break;
          }
        } else {
          break;
        }
        mQueueFile.remove();
        uploadedBytes += payloadLength;
      } while (uploadedBytes < MAX_BATCH_SIZE);

      writer.endBatchArray();
    } catch (IOException e) {
      Utils.error(e, "Error while uploading payloads");
      return;
    } catch (NoSuchElementException e) {
      Utils.error(e, "Unable to remove payload from queueFile: %s", mQueueFile);
      // Rethrown after logging, which ends this network task with the exception. An
      // OutOfMemoryError from peek clears the whole queue instead.
      throw e;
    } catch (OutOfMemoryError e) {
      Logger2.debug(TAG, "queue file peek oom:" + e);
      fatalError(e);
      return;
    } finally {
      // Runs on every exit path, so the writer is closed and Tracer.end pairs with Tracer.begin
      // even when an exception is rethrown.
      IoUtils.closeQuietly(writer);
      Tracer.end();
    }
    newSize = mQueueFile.size();
    // The first value logged is the byte total of the removed entries.
    Utils.debug("Uploaded %s payloads. Queue size is now %s.", uploadedBytes, newSize);
  }

  private void fatalError(Throwable e) {
    // Drops every queued payload. If clearing fails, the failure is logged.
    Utils.error(e, "Queue File corrupted");
    try {
      mQueueFile.clear();
    } catch (IOException e1) {
      Utils.error(e, "Could not clear queue: %s.", mQueueFile);
    }
  }
}
