/*
 * A process-wide singleton built eagerly when the class loads. The constructor opens an ACache
 * under the app files directory. It registers a preference listener that checks login whenever the
 * session id key changes. It also schedules loadCachedConfig on a background scheduler, which
 * reads the long-sit settings from preferences and restores lastNotifyMillis from the cache.
 * fetched becomes true only after that load ends, even when reading the cache fails.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Config manager for ticpod user
 */

public class UserConfig {

  /**
   * Eager creation runs the constructor on first use of the class, so getContext must already
   * return a context whose files directory can be read.
   */
  public static UserConfig instance = new UserConfig();
  public ACache cache;
  public Lifecycle2 configStore;
  /**
   * Volatile, so the background load's completion is visible to readers on other threads.
   */
  public volatile boolean fetched;
  public boolean changed;
  public volatile HashMap<String, Long> lastNotifyMillis = new HashMap<>();
  public int retryCount = 0;
  public boolean initialized = false;
  public HashMap<String, Boolean> userFlags = new HashMap<>();

  public ConfigEntry pendingConfig;

  public HashMap<String, Boolean> defaultFlags = new HashMap<>();

  public volatile boolean longSitExtraEnabled;

  public volatile String longSitExtraStartTime;

  public volatile String longSitExtraEndTime;

  public byte level;

  public UserConfig() {
    cache = ACache.get(new File(
                    getContext().getFilesDir(), "ACache/ticpod_user_config"));
    ClipboardUtil.registerPreferenceListener(this::onPreferenceChanged);
    // just(0) emits one value that only triggers loadCachedConfig on the background scheduler; the
    // value itself is ignored.
    rx.Observable.just(0).subscribeOn(ThreadSchedulers.background()).subscribe(this::loadCachedConfig);
  }

  public static synchronized UserConfig getInstance() {
    return instance;
  }

  private void onPreferenceChanged(SharedPreferences prefs, String key) {
    if ("key_session_id".equals(key)) {
      checkLogin();
    }
  }

  private void loadCachedConfig(Integer zero) {
    loadLongSitConfig();
    try {
      // An unchecked cast of the cached entry. A missing entry keeps the empty map, and any
      // exception is logged without stopping fetched from being set.
      HashMap<String, Long> value = (HashMap<String, Long>) cache.getObject(
              "config_CACHE_LAST_NOTIFY_MILLIS");
      if (value != null) {
        lastNotifyMillis = value;
      }
    } catch (Exception e) {
      Logger2.error("UserConfig", "UserConfig: ", e);
    }
    fetched = true;
  }

  public final Context getContext() {
    return AppContext.get();
  }

  public final void loadLongSitConfig() {
    // All three values come from the "ticpod_service_fastpair" preference file, with defaults of
    // enabled, 10:00 and 18:00.
    longSitExtraEnabled = PreferenceUtil
            .getBoolean(getContext(), "ticpod_service_fastpair",
                    "ticpod_longsit_extra_enable", true);
    longSitExtraStartTime = PreferenceUtil.getString(getContext(),
            "ticpod_service_fastpair", "ticpod_longsit_extra_start_time", "10:00");
    longSitExtraEndTime = PreferenceUtil.getString(getContext(), "ticpod_service_fastpair",
            "ticpod_longsit_extra_end_time", "18:00");
  }

  public void checkLogin() {
    // Only logs when the session id is empty; no state changes here.
    if (TextUtils.isEmpty(ClipboardUtil.getSessionId())) {
      Logger2.info("UserConfig", "user not login.");
    }
  }

  public boolean isFetched() {
    return fetched;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  public void setLevel(byte level) {
    this.level = level;
  }


}
