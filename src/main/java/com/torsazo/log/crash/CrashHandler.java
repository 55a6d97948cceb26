package com.torsazo.log.crash;

import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Catch crash exceptions and report them.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static CrashHandler sInstance;

  private OnReportListener mListener;
  private Thread.UncaughtExceptionHandler mDefaultHandler;

  /**
   * Callback invoked when a crash occurs.
   */
  public interface OnReportListener {
    /**
     * Report the error info.
     * @param errInfo the error info
     */
    void onReport(String errInfo);
  }

  private CrashHandler() {
    mListener = null;
    // Captured before this handler is installed, so it holds the previous default. Only userdebug
    // builds forward to it.
    mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  private static String getExceptionInfo(Throwable ex) {
    Writer info = new StringWriter();
    PrintWriter printWriter = new PrintWriter(info);
    ex.printStackTrace(printWriter);
    printWriter.close();
    return info.toString();
  }

  /**
   * Get the unique instance of crash handler.
   * @return the crash handler
   */
  public static CrashHandler getInstance() {
    // The first call also installs this instance as the process-wide default handler.
    if (null == sInstance) {
      sInstance = new CrashHandler();
      Thread.setDefaultUncaughtExceptionHandler(sInstance);
    }
    return sInstance;
  }

  public void setOnReportListener(OnReportListener listener) {
    if (mListener != listener) {
      mListener = listener;
    }
  }

  /**
   * The program call this method to process the crash Exception.
   * @param thread the tread occurs exception
   * @param ex exception
   */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    if (mListener != null) {
      // The listener runs first, while the process is still alive.
      mListener.onReport(getExceptionInfo(ex));
    }

    Log.e("WearHomeCrash", "Exception of wearhome", ex);
    // Ignore this error to prevent the program from exiting
    // unexpectedly.
    if (ex instanceof AbstractMethodError && ex.getMessage().contains("NetworkAgent")) {
        // Do nothing
    } else {
        if (Build.TYPE.equals("userdebug")) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // On other builds the process exits with status 0 instead of passing the error to the
            // previous handler.
            System.exit(0);
        }
    }
  }
}
