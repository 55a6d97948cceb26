/*
 * Holds one process-wide RegularAnalytics that sends through the BufferedDispatcher singleton.
 * init must run once before get; a second init throws IllegalStateException, and get before init
 * throws NullPointerException.
 */
package com.torsazo.log.analytics;

import android.content.Context;

import com.torsazo.log.dispatch.BufferedDispatcher;

public class BasicAnalytics extends RegularAnalytics {

  private static BasicAnalytics sInstance;

  private BasicAnalytics(Context context, String productName, String appKey, String deviceId) {
    // No other id is given, so track never adds an other_id entry for this instance.
    setDistinctId(deviceId, null);
    setProduct(productName, appKey);
    setDispatcher(BufferedDispatcher.getInstance());
  }

  public static BasicAnalytics get() {
    if (sInstance == null) {
      throw new NullPointerException("BasicAnalytics not initialized.");
    }
    return sInstance;
  }

  public static void init(Context context, String product, String appKey, String deviceId) {
    if (sInstance != null) {
      throw new IllegalStateException("BasicAnalytics already initialized.");
    }
    sInstance = new BasicAnalytics(context.getApplicationContext(), product, appKey, deviceId);
  }
}
