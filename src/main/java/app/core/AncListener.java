package app.core;

import com.qualcomm.qti.gaiaclient.core.ANCInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;

/**
 * Told the Active Noise Cancellation information that a device reports, or why it could not be
 * had.
 */
public interface AncListener {
    void onInfo(ANCInfo type, Object value);

    void onError(ANCInfo type, Reason reason);
}
