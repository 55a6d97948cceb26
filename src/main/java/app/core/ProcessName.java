/*
 * Finds the current process's name by reading /proc/<pid>/cmdline and caches it after the first
 * read that succeeds.
 */
package app.core;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class ProcessName {
  public static final int myPid = android.os.Process.myPid();
  public static String processName;

  public static String getProcessName() {
    if (processName == null) {
      // With no locking two threads may both read the file, which only repeats the work; a null
      // result is not cached and is retried on the next call.
      processName = readProcessName(myPid);
    }
    return processName;
  }

  public static String readProcessName(int pid) {
    BufferedReader reader = null;
    try {
      if (pid <= 0) return null;
      // Disk reads are allowed only while the file is opened, and the old policy comes back in
      // finally even if opening throws.
      StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
      try {
        reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
      } finally {
        StrictMode.setThreadPolicy(policy);
      }
      // trim strips surrounding whitespace; a pid of zero or less returns null without touching
      // the file.
      return reader.readLine().trim();
    } catch (IOException ignored) {
    } finally {
      IoUtils.closeQuietly(reader);
    }
    return null;
  }
}
