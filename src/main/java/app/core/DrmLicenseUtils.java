/*
 * Reads the remaining license and playback durations from a DRM session's key status map. Any
 * value that is absent or not a valid long falls back to C.TIME_UNSET.
 */
package app.core;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSession;

import java.util.Map;

public final class DrmLicenseUtils {

    public static long parseLongOrDefault(Map<String, String> data, String key) {
        if (data != null) {
            String value = data.get(key);
            if (value != null) {
                try {
                    return Long.parseLong(value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return C.TIME_UNSET;
    }

    /**
     * Returns null when the session reports no key status; otherwise the pair is (license
     * remaining, playback remaining).
     */
    public static Pair<Long, Long> getRemainingDurations(DrmSession<?> session) {
        Map<String, String> data = session.queryKeyStatus();
        return data == null
                ? null
                : new Pair<>(
                parseLongOrDefault(data, "LicenseDurationRemaining"),
                parseLongOrDefault(data, "PlaybackDurationRemaining"));
    }

}
