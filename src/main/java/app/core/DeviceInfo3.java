/*
 * Static platform and OS fields; version and model come from Build at class load.
 */
package app.core;

import android.os.Build;

public final class DeviceInfo3 {
  public static String platform = "mobile";
  public static String osName = "Android";
  public static String osVersion = Build.VERSION.RELEASE;
  public static String deviceModel = Build.MODEL;
}
