package app.core;

import android.text.TextUtils;

import com.torsazo.tickids.device.DeviceInfo;

/**
 * What a kid's watch can do and how it is doing, for the kid's home: a video call needs the
 * watch's call account, and a call to a watch that the cloud doesn't see online asks first.
 */
public class KidsFilter {

    public static boolean supportsVideoCall(String kidsId) {
        for (DeviceInfo device : DeviceListProvider.getInstance(AppContext.getContext()).getDeviceList()) {
            if (TextUtils.equals(device.kidsId, kidsId)) {
                return !TextUtils.isEmpty(device.identifier);
            }
        }
        return false;
    }

    public static boolean needsCallConfirm(String kidsId) {
        return DeviceListProvider.getInstance(AppContext.getContext()).getConnectState(kidsId)
                != DeviceListProvider.STATE_ONLINE;
    }
}
