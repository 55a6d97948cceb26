/*
 * Callback set for an OTA push, reporting errors, position updates, progress and completion.
 */
package app.core;

import com.tinnotech.penblesdk.Constants;

/**
 * On ota push state changed
 */
public interface OtaPushListener {
    void onError(Constants.OtaPushError error);

    void onPositionUpdate(double x, double y);

    void onProgress(double progress);

    void onComplete();
}
