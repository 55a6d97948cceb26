/*
 * Scans a directory on its own HandlerThread and passes each file it finds to the registered
 * OnReadListener. startTraversal removes any pending scan and posts one at once. Each scan that
 * gets a listing reschedules itself five minutes later, so scans repeat until stopTraversal. A
 * scan with no listener, or whose listing is null, ends the cycle.
 */
package com.torsazo.log.crash;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;

class CrashFileHandler extends Handler {
  private static final int MSG_START_TRAVERSAL = -3200;
  /**
   * 5 * 60 * 1000 = 300000 ms.
   */
  private static final int POLL_DELAY = 5 * 60 * 1000;

  private static CrashFileHandler sInstance;

  private CrashFileHelper.OnReadListener mOnReadListener;

  /** Creates a handler running on the given looper. */
  public CrashFileHandler(Looper loop) {
    super(loop);
    mOnReadListener = null;
  }

  /**
   * Get the unique instance.
   * @return the crash file handler
   */
  public static CrashFileHandler getInstance() {
    // getLooper waits until the new thread's looper is ready.
    if (null == sInstance) {
      // TODO: 注意在主线程和子线程中调用
      HandlerThread thread = new HandlerThread("CrashFileHandler");
      thread.start();
      sInstance = new CrashFileHandler(thread.getLooper());
    }
    return sInstance;
  }

  private void startTraversalInternal(String path) {
    if (null == mOnReadListener) {
      return;
    }

    File[] files = FileHelper.getAllFileUnder(path);
    if (null == files) {
      return;
    }
    for (File f : files) {
      mOnReadListener.onFound(f);
    }

    // Removing pending scans first leaves at most one scheduled, even if another was posted during
    // this scan.
    stopTraversal();
    sendMessageDelayed(obtainMessage(MSG_START_TRAVERSAL, path), POLL_DELAY);
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == MSG_START_TRAVERSAL) {
      startTraversalInternal((String) msg.obj);
    }
  }

  public void setOnReadListener(CrashFileHelper.OnReadListener listener) {
    if (mOnReadListener != listener) {
      mOnReadListener = listener;
    }
  }

  /**
   * Start to traversal the files under the path.
   * @param path specify the target directory
   */
  public void startTraversal(String path) {
    stopTraversal();
    obtainMessage(MSG_START_TRAVERSAL, path).sendToTarget();
  }

  public void stopTraversal() {
    removeMessages(MSG_START_TRAVERSAL);
  }
}
