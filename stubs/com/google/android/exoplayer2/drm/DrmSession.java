/*
 * Stand-in for ExoPlayer 2.8's DrmSession (ExoPlayer is not served at that version): a session with
 * a DRM service, which is a device service that is not rebuilt here.
 */
package com.google.android.exoplayer2.drm;

import java.util.Map;

public interface DrmSession<T> {

    /** The key status of the session as name/value pairs, or null if the session has none. */
    Map<String, String> queryKeyStatus();
}
