/*
 * Builds a wearable data item by pairing a PutDataRequest for a path with its own DataMap, and
 * exposes the request's urgency and Uri.
 */
package app.core;

import android.net.Uri;

import com.torsazo.android.wearable.PutDataRequest;

public class DataItemBuilder2 {
  public final PutDataRequest putDataRequest;
  public final DataMap dataMap;

  public DataItemBuilder2(PutDataRequest putDataRequest, DataMap dataMap) {
    this.putDataRequest = putDataRequest;
    // A fresh DataMap is always made and the given map's entries are put into it. create passes
    // null, so the map starts empty.
    this.dataMap = new DataMap();
    if (dataMap != null) {
      this.dataMap.putAll(dataMap);
    }
  }

  public static DataItemBuilder2 create(String path) {
    Checks.notNull(path, "path must not be null");
    return new DataItemBuilder2(PutDataRequest.create(path), null);
  }

  public DataItemBuilder2 setUrgent() {
    putDataRequest.setUrgent();
    return this;
  }

  public boolean isUrgent() {
    return putDataRequest.isUrgent();
  }

  public DataMap getDataMap() {
    return dataMap;
  }

  public Uri getUri() {
    return putDataRequest.getUri();
  }
}
