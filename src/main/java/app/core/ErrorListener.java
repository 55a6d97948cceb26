package app.core;

import com.tinnotech.penblesdk.Constants;

/**
 * Receives device data errors.
 */
public interface ErrorListener {
    /**
     * Called when a device data error occurs.
     *
     * @param error the error encountered by the device
     */
    void onError(Constants.DataError error);
}
