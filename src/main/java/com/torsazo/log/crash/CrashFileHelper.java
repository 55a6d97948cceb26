package com.torsazo.log.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes crash logs as crash_<time>.log files under torsazo/dropbox on external storage, and scans
 * that directory for them.
 */
public class CrashFileHelper {
  private static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
  private static final String PATH_TORSAZO = PATH_SDCARD + File.separator + "torsazo";
  private static final String PATH_DROPBOX = PATH_TORSAZO + File.separator + "dropbox";

  private static final String FILE_PREFIX = "crash_";
  private static final String FILE_SUFFIX = ".log";

  /**
   * Uses a fixed English locale so that file names do not vary with the device language.
   */
  private static DateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH);

  private BasicInfo mBasicInfo;
  private CrashFileHandler mHandler;

  /**
   * Creates a helper collecting basic info from the given context.
   */
  public CrashFileHelper(Context ctx) {
    mHandler = CrashFileHandler.getInstance();
    mBasicInfo = new BasicInfo(ctx);
  }

  private static String getDateTime(long miliseconds) {
    return FILE_DATE_FORMAT.format(new Date(miliseconds));
  }

  /**
   * Read crash log from file.
   * @return null if failed
   */
  public static String readLog(File file) {
    return FileHelper.read(file);
  }

  private int saveInfoToFile(String path, String msg) {
    StringBuffer sbuff = new StringBuffer();
    sbuff.append(mBasicInfo.toString()).append(msg);
    return FileHelper.write(path, sbuff.toString());
  }

  /**
   * Save crash log to specified path.
   * @param msg log to be saved
   */
  public void saveMsgByCurrTime(String msg) {
    long nowTime = System.currentTimeMillis();
    String filePath = PATH_DROPBOX;

    // If the directory is unavailable, the message is dropped without any report.
    if (FileHelper.ensureDictionaryExist(filePath) != FileHelper.ST_SUCCESS) {
      return;
    }

    // Overwrites the previous timestamp entry, so each file records its own save time in the
    // device's default format.
    mBasicInfo.putInfo(BasicInfo.KEY_DATE_TIME,
            DateFormat.getDateTimeInstance().format(new Date(nowTime)));
    filePath += File.separator;
    filePath += FILE_PREFIX;
    // Names have second resolution: two saves within the same second share a name, and the later
    // one overwrites the earlier.
    filePath += getDateTime(nowTime);
    filePath += FILE_SUFFIX;

    saveInfoToFile(filePath, msg);
  }

  /**
   * Callback called when crash files are found.
   */
  public interface OnReadListener {
    /**
     * A callback invoked when the dropbox files are found.
     *
     * @param file the found file
     * @return true if processed successfully
     */
    boolean onFound(File file);
  }

  public void setOnReadListener(OnReadListener listener) {
    mHandler.setOnReadListener(listener);
  }

  /**
   * Start to traversal the files under the path.
   */
  public void startTraversal() {
    mHandler.startTraversal(PATH_DROPBOX);
  }

  public void stopTraversal() {
    mHandler.stopTraversal();
  }
}
