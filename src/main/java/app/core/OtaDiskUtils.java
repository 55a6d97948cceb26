/*
 * Keeps one downloaded firmware file per Bluetooth device under a "BandOta" folder in the app
 * cache, in a subfolder named by hashing the device address. saveOtaFile creates that subfolder,
 * empties it and streams the response body into "Ota.lsf". getOtaFile returns the first file
 * listed there, or null when the cache dir or folder is missing or empty. Because each save
 * empties the folder first, the folder holds at most the one file from the last save.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  util for disk cache
 */
public class OtaDiskUtils
{
  private static final String TAG = "OtaDiskUtils";
  private static final String OTA_CACHE_DIR = "BandOta";

  public static File getOtaCacheDir(Context context)
  {
    File systemCacheDir = context.getCacheDir();
    if (systemCacheDir == null)
    {
      Logger.w(TAG, "cacheDir is null");
      return null;
    }

    File cacheDir = new File(systemCacheDir, OTA_CACHE_DIR);
    if (!cacheDir.exists())
    {
      cacheDir.mkdir();
    }
    return cacheDir;
  }

  /**
   * The same address always gives the same folder name, which is how saving and lookup find the
   * same folder.
   */
  public static String toDirName(String mac)
  {
    return HashUtils.md5Utf8(mac);
  }

  public static File getOtaFile(Context context, String btDevAddr)
  {
    File cacheDir = getOtaCacheDir(context);
    if (cacheDir == null)
    {
      Logger.d(TAG, "default disk cache dir is null");
      return null;
    }

    File folder = new File(cacheDir, toDirName(btDevAddr));
    if (!folder.exists())
    {
      return null;
    }

    // listFiles returns null on an I/O error or when the path is not a directory, and that case is
    // handled like an empty folder.
    File[] files = folder.listFiles();
    if (files != null && files.length > 0)
    {
      return files[0];
    }

    Logger.d(TAG, "default disk cache dir is null");
    return null;
  }

  public static void saveOtaFile(Context context, String btDevAddr,
      okhttp3.ResponseBody firmwareData)
  {
    File cacheDir = getOtaCacheDir(context);
    File file = new File(cacheDir, toDirName(btDevAddr));
    if (!file.exists())
    {
      boolean create = file.mkdir();
      if (!create)
      {
        Logger.w(TAG, "Create folder fail");
        return;
      }
    }

    // Old files are removed so that lookup, which takes the first listed file, finds only the new
    // one.
    File[] files = file.listFiles();
    if (files != null)
    {
      for (File delete : files)
      {
        delete.delete();
      }
    }
    File cacheFile = new File(file, "Ota.lsf");

    OutputStream output = null;
    InputStream input;
    byte[] buffer = new byte[4096];
    long contentLength = firmwareData.contentLength();
    input = firmwareData.byteStream();
    long count = 0;
    int n;
    // Read and write errors are logged, not thrown; a partly written file is deleted.
    // contentLength is only logged.
    try
    {
      output = new FileOutputStream(cacheFile);
      // Copies in 4096-byte blocks until read returns -1, and count totals the bytes for the log
      // line.
      while (true)
      {
        n = input.read(buffer);
        if (n == -1)
        {
          break;
        }
        count += n;
        output.write(buffer, 0, n);
      }
      output.flush();
      Logger.i(TAG, "file download: %d of %d", count, contentLength);
    }
    catch (IOException e)
    {
      Logger.e(TAG, "Save file error", e);
      cacheFile.delete();
    }
    finally
    {
      if (output != null)
      {
        try
        {
          output.close();
        }
        catch (IOException e)
        {
          Logger.e(TAG, "Close outputStream error", e);
        }
      }
    }
  }

}
