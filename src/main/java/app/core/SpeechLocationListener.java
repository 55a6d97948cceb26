package app.core;

import com.torsazo.android.common.location.SpeechLocation;

/**
 * Receives the fixes of {@link ServiceLocator}; onFail when no fix can be taken.
 */
public interface SpeechLocationListener {
    void onLocationChanged(SpeechLocation location);

    void onFail();
}
