/*
 * Builds one JSON record per tracked event and hands it to a Dispatcher. The setters only store
 * values, and track reads them when it runs, so it picks up later changes to the stored ValueMaps.
 * A dispatcher must be set before track, or track throws IllegalStateException.
 */
package com.torsazo.log.analytics;

import com.torsazo.log.Analytics;
import com.torsazo.log.Cartographer;
import com.torsazo.log.Properties;
import com.torsazo.log.ValueMap;
import com.torsazo.log.dispatch.Dispatcher;

import java.io.IOException;
import java.util.TimeZone;

import app.core.AppContext;
import app.core.Logger2;

public class RegularAnalytics implements Analytics {

  private static final String TAG = "LogSDK";

  private String productName;
  private String deviceId;
  private String appKey;
  private ValueMap otherId;
  private ValueMap location;
  private ValueMap dimensions;
  private Dispatcher dispatcher;

  public Dispatcher getDispatcher() {
    if (dispatcher == null) {
      throw new IllegalStateException("No dispatcher specified");
    }
    return dispatcher;
  }

  public void setDimensions(ValueMap dimensions) {
    this.dimensions = dimensions;
  }

  public void setDispatcher(Dispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  public void setDistinctId(String id, ValueMap otherId) {
    this.deviceId = id;
    this.otherId = otherId;
  }

  public void setLocation(ValueMap location) {
    this.location = location;
  }

  public void setProduct(String productName, String appKey) {
    this.productName = productName;
    this.appKey = appKey;
  }

  @Override
  public void track(String event, Properties properties) {
    if (dispatcher == null) {
      throw new IllegalStateException("No dispatcher specified");
    }

    ValueMap options = new ValueMap();
    options.put("sdk_version", AppContext.getSdkVersion());
    // Wall-clock epoch milliseconds, stored as a string.
    options.put("timestamp", String.valueOf(System.currentTimeMillis()));
    // Whole hours, truncated toward zero: a +5:30 zone (19800000 ms) gives 5. getRawOffset leaves
    // out daylight saving.
    int timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
    options.put("timezone", timeZone);
    options.put("product_type", productName);
    options.put("appkey", appKey);
    options.put("device_id", deviceId);
    // Only other_id, location and dimensions depend on a setter having been called; the other keys
    // are always put.
    if (otherId != null) {
      options.put("other_id", otherId);
    }
    if (location != null) {
      options.put("location", location);
    }
    if (dimensions != null) {
      options.put("dimensions", dimensions);
    }
    options.put("event", event);
    options.put("properties", properties);
    try {
      String json = Cartographer.INSTANCE.toJson(options);
      dispatcher.enqueue(json);
    } catch (IOException e) {
      // When serialization fails, nothing is enqueued, so the event is lost after this log line.
      Logger2.error("LogSDK", "Can't serialize options map %s", e, options);
    }
  }
}
