package com.torsazo.wear.util;

import android.net.Uri;

/**
 * URIs of data items: wear://<node id><path>.
 */
public final class WearPathUtils {
    private WearPathUtils() {
    }

    public static Uri wearUri(String nodeId, String path) {
        return new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
    }
}
