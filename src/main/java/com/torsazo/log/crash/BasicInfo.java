/*
 * Collects device and app identity as key/value pairs and renders them as a text header, one
 * "[key] value" line per entry. The constructor takes brand, model and product from Build, then
 * package name, version name and version code from the PackageManager. If the package lookup
 * fails, those three entries are absent. Callers can add or remove entries later, and toString
 * shows the map as it is at that time.
 */
package com.torsazo.log.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class BasicInfo {
  /**
   * Public so callers can set the timestamp entry through putInfo.
   */
  public static final String KEY_DATE_TIME = "Dt&Tm";
  private static final String KEY_PACKAGE_NAME = "Package";
  private static final String KEY_VERSION_NAME = "VerName";
  private static final String KEY_VERSION_CODE = "VerCode";
  private static final String KEY_BRAND = "Brand";
  private static final String KEY_PRODUCT = "Product";
  private static final String KEY_MODEL = "Model";

  private Map<String, String> mBasicInfo;

  public BasicInfo(Context ctx) {
    // LinkedHashMap keeps insertion order, so a new key prints after the existing ones, while
    // re-putting a key keeps its first position.
    mBasicInfo = new LinkedHashMap<>();
    mBasicInfo.put(KEY_BRAND, Build.BRAND);
    mBasicInfo.put(KEY_MODEL, Build.MODEL);
    mBasicInfo.put(KEY_PRODUCT, Build.PRODUCT);
    try {
      PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
      mBasicInfo.put(KEY_PACKAGE_NAME, info.packageName);
      mBasicInfo.put(KEY_VERSION_NAME, info.versionName);
      mBasicInfo.put(KEY_VERSION_CODE, Integer.toString(info.versionCode));
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Put info with the key to be displayed.
   * @param key key to be showed.
   * @param value value of the key.
   */
  public void putInfo(String key, String value) {
    mBasicInfo.put(key, value);
  }

  /**
   * Remove info depend on the key.
   * @param key indicate which info to be removed.
   */
  public void removeInfo(String key) {
    mBasicInfo.remove(key);
  }

  @Override
  public String toString() {
    StringBuffer sbuff = new StringBuffer();
    Iterator<Entry<String, String>> it = mBasicInfo.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();
      String key = entry.getKey();
      String value = entry.getValue();
      // For example, Brand with value Foo gives "[Brand] Foo\n", and a null value prints as null.
      sbuff.append("[").append(key).append("] ").append(value).append("\n");
    }
    return sbuff.toString();
  }
}
