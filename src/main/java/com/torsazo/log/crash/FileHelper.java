package com.torsazo.log.crash;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helper class for file operation.
 */
class FileHelper {
  /**
   * Status codes: 0 means success, and each failure has its own negative value.
   */
  public static final int ST_CREATE_FAILED = -2334;
  public static final int ST_MEDIA_NOT_MOUNTED = -2333;
  public static final int ST_FILE_NOT_FOUND = -2335;
  public static final int ST_IOEXCEPTION = -2336;
  public static final int ST_SUCCESS = 0;
  public static final int ST_UNKOWN_ERR = -2337;

  /**
   * Check if the dictionary exist, if not then try to create one. If target is
   * also a file then create failed.
   *
   * @param path dictionary path
   * @return status code
   */
  public static int ensureDictionaryExist(String path) {
    int ret = ST_SUCCESS;
    // Only emulated external storage is accepted. Otherwise the result is "not mounted" and the
    // path is not touched.
    if (Environment.isExternalStorageEmulated() == false) {
      ret = ST_MEDIA_NOT_MOUNTED;
    } else {
      File dir = new File(path);
      // The final isDirectory() check covers a directory created elsewhere between exists() and
      // mkdirs(). A regular file at the path still fails.
      if (dir.exists() == false && dir.mkdirs() == false && dir.isDirectory() == false) {
        ret = ST_CREATE_FAILED;
      }
    }
    return ret;
  }

  public static File[] getAllFileUnder(String path) {
    File dir = new File(path);
    // Returns null if the path is not a directory or cannot be listed.
    return dir.listFiles();
  }

  /**
   * Read file to string.
   *
   * @param file file to read
   * @return the content read from the file.
   */
  public static String read(File file) {
    if (file.isDirectory()) {
      return null;
    }

    try {
      StringBuilder sbuff = new StringBuilder();
      InputStream in = new FileInputStream(file);
      try {
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line = null;
        while ((line = br.readLine()) != null) {
          // Line endings become '\n', and a trailing newline is always added.
          sbuff.append(line).append('\n');
        }
      } finally {
        in.close();
      }
      // An empty file reads as null, the same as a failure.
      return sbuff.toString().isEmpty() ? null : sbuff.toString();
    } catch (IOException ex) {
      return null;
    }
  }

  /**
   * Write string to file.
   *
   * @param path the target file name
   * @param content the string to write
   * @return status code.
   */
  public static int write(String path, String content) {
    int ret = ST_UNKOWN_ERR;
    try {
      FileOutputStream fos = new FileOutputStream(path);
      try {
        // Bytes use the platform default charset, and an existing file is truncated first.
        fos.write(content.getBytes());
        fos.flush();
      } finally {
        fos.close();
      }
      ret = ST_SUCCESS;
    } catch (FileNotFoundException ex) {
      ret = ST_FILE_NOT_FOUND;
    } catch (IOException ex) {
      ret = ST_IOEXCEPTION;
    } catch (Exception ex) {
    }
    return ret;
  }
}
