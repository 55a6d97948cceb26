/*
 * Holds a list of watch face descriptions alongside a list of component names; both lists are
 * stored as passed in, without copying.
 */
package app.core;

import android.content.ComponentName;

import com.torsazo.wear.watchface.WatchFaceInfo;

import java.util.List;

/**
 * 手表表盘类。
 */

public final class WatchFaceSnapshot {

  public final List<WatchFaceInfo> watchFaces;

  public final List<ComponentName> componentNames;

  public WatchFaceSnapshot(List<WatchFaceInfo> watchFaces,
      List<ComponentName> componentNames) {
    this.watchFaces = watchFaces;
    this.componentNames = componentNames;
  }
}
