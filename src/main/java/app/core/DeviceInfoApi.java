package app.core;

import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.TorsazoApiClient;

/**
 * Facts about the connected watch, as its wearable service reports them.
 */
public interface DeviceInfoApi {

    PendingResult<DeviceInfoResult> getDeviceInfo(TorsazoApiClient client);

    interface DeviceInfo {
        String getDeviceName();

        /** The watch's Bluetooth address. */
        String getDeviceAddress();
    }

    interface DeviceInfoResult extends Result {
        DeviceInfo getDeviceInfo();
    }
}
