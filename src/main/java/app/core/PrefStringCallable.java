/*
 * Defers reading one string from SharedPreferences until call() runs; it returns the stored value
 * for key, or defaultStr when the key is absent.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PrefStringCallable implements Callable {
  public SharedPreferences preferences;
  public String key;
  public String defaultStr;

  public PrefStringCallable(SharedPreferences preferences, String key, String defValue) {
    this.preferences = preferences;
    this.key = key;
    this.defaultStr = defValue;
  }

  @Override
  public final Object call() throws Exception {
    return this.preferences.getString(this.key, this.defaultStr);
  }
}
