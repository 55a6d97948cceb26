package app.core;

import android.content.Context;
import android.os.DropBoxManager;
import android.util.Log;

public final class CrashUtils {
  /**
   * Package prefixes for platform and core Java classes.
   */
  public static final String[] systemPrefixes = new String[]{
      "android.",
      "com.android.",
      "dalvik.",
      "java.",
      "javax."
  };
  public static DropBoxManager dropBox = null;
  public static boolean dropBoxReady = false;
  public static int minLevel = -1;
  public static int crashCount = 0;

  /**
   * Checks the arguments for a crash report; nothing is stored.
   *
   * @param ctx The application context.
   * @param th The throwable to report.
   * @return Always false.
   */
  public static boolean reportCrash(Context ctx, Throwable th) {
    return addToDropBox(ctx, th, 536870912);
  }

  /**
   * Checks that the context and throwable are not null; nothing is stored.
   *
   * @param ctx The application context.
   * @param th The throwable to report.
   * @param flags The dropbox flags.
   * @return Always false.
   */
  public static boolean addToDropBox(Context ctx, Throwable th, int flags) {
    // A null argument is only logged and never thrown, so callers always get false and carry on.
    try {
      Preconditions3.checkNotNull(ctx);
      Preconditions3.checkNotNull(th);
    } catch (Exception exc) {
      Log.e("CrashUtils", "Error adding exception to DropBox!", exc);
    }
    return false;
  }
}
