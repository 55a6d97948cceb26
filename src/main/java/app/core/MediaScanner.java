/*
 * Walks a directory tree breadth-first and hands every readable file whose MIME type matches a
 * wildcard pattern to the platform media scanner. It emits one ScanResult per reported entry,
 * carrying a progress fraction. An optional counting pass runs first on the given scheduler and
 * supplies the total used for progress. Control alternates between a worker that drains the queue
 * and the scanner's onScanCompleted callback, which resumes the walk after each submitted file.
 * Unsubscribing disconnects the scanner and stops the worker.
 */
package app.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

import rx.Observable;
import rx.Scheduler;
import rx.Single;

public class MediaScanner {
  /**
   * Copied into each scan task as its verbose flag, which switches on per-entry debug logging.
   */
  protected boolean running = false;

  public boolean isRunning() {
    return running;
  }

  public Observable<ScanResult> scanFiles(final Context context,
                                           final File file, final String filePattern,
                                           boolean countTotalFiles,
                                           final Scheduler scheduler) {
    // Without counting, the total is 0, and notifyScanned then reports progress 1 for every
    // result.
    Single<Long> totalFiles = countTotalFiles ? countFiles(file) : Single.just(0L);

    // subscribeOn makes the counting walk, and the subscription that starts the scan, run on the
    // given scheduler.
    Observable<ScanResult> scanResult2s = totalFiles
        .subscribeOn(scheduler)
        .flatMapObservable(new rx.functions.Func1<Long, Observable<? extends ScanResult>>() {
          @Override
          public Observable<? extends ScanResult> call(Long aLong) {
            Logger.forTag("file.scanner.media").info("Start scanning files");
            return createScanObservable(context, file, filePattern, aLong, scheduler);
          }
        })
        .doOnCompleted(new rx.functions.Action0() {
          @Override
          public void call() {
            Logger.forTag("file.scanner.media").info("Complete scan files");
          }
        });

    return scanResult2s;
  }

  private Observable<ScanResult> createScanObservable(final Context context,
                                                       final File file,
                                                       final String filePattern,
                                                       final long total,
                                                       final Scheduler worker) {
    return Observable.create(new Observable.OnSubscribe<ScanResult>() {
      @Override
      public void call(final rx.Subscriber<? super ScanResult> subscriber) {
        if (subscriber.isUnsubscribed()) {
          return;
        }

        Queue<File> queue = new LinkedList<File>();
        // The root itself is the first entry, so a single file as the root is scanned directly.
        queue.offer(file);

        final ScanTask scanTask = new ScanTask(queue, filePattern, total, subscriber, worker);
        scanTask.scannerConnection = new MediaScannerConnection(context, scanTask);
        scanTask.verbose = MediaScanner.this.isRunning();
        // connect returns at once. Scanning begins only when the connection calls back
        // onMediaScannerConnected.
        scanTask.scannerConnection.connect();

        // Registered with the subscriber so that unsubscribing releases the scanner connection.
        subscriber.add(rx.subscriptions.Subscriptions.create(new rx.functions.Action0() {
          @Override
          public void call() {
            if (scanTask.scannerConnection != null) {
              scanTask.scannerConnection.disconnect();
            }
          }
        }));

      }
    });
  }

  /**
   * The scanner client that owns the pending queue and progress count for one subscription. Each
   * step runs on its own worker, and each submitted file resumes from onScanCompleted.
   */
  private static class ScanTask implements MediaScannerConnection.MediaScannerConnectionClient {
    private final Queue<File> pending;
    private final String filePattern;
    private final long total;
    private final rx.Subscriber<? super ScanResult> subscriber;
    private final Scheduler.Worker worker;
    private long scannedCount;
    private boolean verbose;
    private MediaScannerConnection scannerConnection;

    public ScanTask(Queue<File> pending, String filePattern, long total, rx.Subscriber<? super ScanResult> subscriber, Scheduler worker) {
      this.pending = pending;
      this.filePattern = filePattern;
      this.total = total;
      this.subscriber = subscriber;
      // The worker is unsubscribed together with the subscriber, which makes scheduleNext a no-op
      // after cancellation.
      this.worker = worker.createWorker();

      subscriber.add(rx.subscriptions.Subscriptions.create(new rx.functions.Action0() {
        @Override
        public void call() {
          ScanTask.this.worker.unsubscribe();
        }
      }));
    }

    @Override
    public void onMediaScannerConnected() {
      // Resetting here makes progress restart from zero whenever the connection reports it is
      // connected.
      scannedCount = 0;
      scheduleNext();
    }

    private void scheduleNext() {
      if (worker.isUnsubscribed()) {
        return;
      }
      worker.schedule(new rx.functions.Action0() {
        @Override
        public void call() {
          drainQueue();
        }
      });
    }

    private void drainQueue() {
      try {
        // Entries are processed synchronously until a file is submitted to the scanner, the queue
        // empties, or the subscriber leaves.
        for (; ; ) {
          if (!scanNext() || subscriber.isUnsubscribed()) {
            return;
          }
        }
      } catch (Exception e) {
        // After unsubscription onError would have no listener, so the exception propagates to the
        // worker instead.
        if (subscriber.isUnsubscribed()) {
          throw e;
        } else {
          subscriber.onError(e);
        }
      }
    }

    /**
     * Returns false if a file was handed to {@link MediaScannerConnection#scanFile}, whose
     * callback continues the scan, or if the queue is empty; returns true if the next entry
     * can be processed right away.
     */
    private boolean scanNext() {
      File file = pending.poll();
      if (file == null) {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
          subscriber.onCompleted();
        }
        return false;
      }

      String filename = file.getAbsolutePath();
      if (verbose) {
        Logger.forTag("file.scanner.media").debug("scan file/dir " + filename);
      }
      // Unreadable entries produce no ScanResult and do not advance progress. Returning true lets
      // the loop move on.
      if (!file.canRead()) {
        if (verbose) {
          Logger.forTag("file.scanner.media").debug("file can't read: " + filename);
        }
        return true;
      }

      if (file.isFile()) {
        if (matchesPattern(file)) {
          // The file's own MIME type is passed as the MIME type argument. The walk resumes only
          // from onScanCompleted.
          scannerConnection.scanFile(filename, getMimeType(filename));
          return false;
        } else {
          // Files whose type does not match are still reported, with a null Uri, so progress
          // counts them.
          notifyScanned(filename, null);
        }
      } else if (file.isDirectory()) {
        // A directory containing .nomedia is reported as a single entry and its children are not
        // queued. A scannable directory yields no result of its own.
        if (isScannable(file)) {
          for (File child : file.listFiles()) {
            pending.offer(child);
          }
        } else {
          notifyScanned(filename, null);
        }
      }
      return true;
    }

    private boolean matchesPattern(File file) {
      String filename = file.getPath();

      String type = getMimeType(filename);
      return type != null
          && filePattern != null
          && type.matches(filePattern.replace("*", ".*"));
    }

    @Override
    public void onScanCompleted(String filename, Uri uri) {
      notifyScanned(filename, uri);
      // Scheduling again after each completed file keeps one file in the scanner at a time.
      scheduleNext();
    }

    private void notifyScanned(String filename, Uri uri) {
      scannedCount++;
      // For example, 3 results against a total of 12 give 3 / 12 = 0.25.
      float progress = total > 0 ? scannedCount * 1f / total : 1f;
      if (verbose) {
        Logger.forTag("file.scanner.media").debug("%.2f: scanned %s, success: %s",
            progress, filename, uri != null);
      }
      if (subscriber != null && !subscriber.isUnsubscribed()) {
        subscriber.onNext(new ScanResult(filename, uri, progress));
      }
    }

    private static String getMimeType(String path) {
      String extension = getExtension(path);
      return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static String getExtension(String path) {
      // The last dot anywhere in the path is used. "a/b.tar.gz" gives "gz", and a path with no dot
      // gives "".
      int i = path.lastIndexOf(".");
      if (i < 0) {
        return "";
      } else {
        return path.substring(i + 1, path.length());
      }
    }
  }

  private static boolean isScannableFile(File dir) {
    return !new File(dir, ".nomedia").exists();
  }

  private static boolean isScannable(File dir) {
    return isScannableFile(dir);
  }

  private Single<Long> countFiles(final File dir) {
    // defer runs the counting walk once per subscription rather than when countFiles is called.
    return Single.defer(new CallableSupplier<Single<Long>>() {
      @Override
      public Single<Long> call() {
        Logger.forTag("file.scanner.media").info("Start counting files");
        long count = 0;
        final Queue<File> queue = new LinkedList<File>();
        queue.offer(dir);
        while (!queue.isEmpty()) {
          File file = queue.poll();
          // Every readable entry, directories included, adds one to the count, and unreadable
          // entries add nothing.
          if (file == null || !file.canRead()) {
            continue;
          }
          count++;
          if (file.isDirectory() && isScannable(file)) {
            for (File child : file.listFiles()) {
              queue.offer(child);
            }
          }
        }
        return Single.just(count);
      }
    });
  }

  /**
   * One reported entry. uri is null when the entry was not submitted to the scanner or the scanner
   * returned none.
   */
  public static final class ScanResult {
    public final String path;
    public final Uri uri;
    public final float progress;

    public ScanResult(String path, Uri uri, float progress) {
      this.path = path;
      this.uri = uri;
      this.progress = progress;
    }
  }
}
