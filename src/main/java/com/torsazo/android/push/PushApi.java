/*
 * Declares push registration through an API client and the device kinds a registration can name.
 */
package com.torsazo.android.push;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.push.internal.PushConfig;

public interface PushApi {
  PendingResult<Status> registerPush(TorsazoApiClient client, PushConfig config);

  /**
   * WATCH_ANDROID counts as both a watch and an Android device; UNKNOWN counts as neither.
   */
  enum DeviceType {
    WATCH_ANDROID,
    PHONE_ANDROID,
    WATCH_IOS,
    UNKNOWN;

    public boolean isWatchDevice() {
      return this == WATCH_ANDROID || this == WATCH_IOS;
    }

    public boolean isAndroidDevice() {
      return this == PHONE_ANDROID || this == WATCH_ANDROID;
    }
  }
}
