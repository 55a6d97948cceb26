package app.core;

import com.torsazo.wear.watchface.WatchFaceInfo;

/**
 * Kinds of watch faces: an app watch face lives inside a watch app and is removed by telling the
 * watch; any other face is its own package.
 */
public final class WatchFaceTypeUtils {

    private WatchFaceTypeUtils() {
    }

    public static boolean isAppWatchFace(WatchFaceInfo info) {
        return info != null && info.mType == WatchFaceInfo.TYPE_APP;
    }
}
