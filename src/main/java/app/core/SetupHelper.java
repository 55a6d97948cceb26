package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.setting.CompanionSetting;

/**
 * The naming step at the end of first setup: stores the paired watch's name under
 * "bluetooth_device_name" in CompanionSetting, where AppNameUtils.isNameSet and the home screens read it. The name the
 * pairing saved is taken; without one the watch is asked for its device info.
 */
public class SetupHelper {

    private SetupHelper() {
    }

    public static void start(Context context) {
        final Context appContext = context.getApplicationContext();
        String name = CompanionSetting.getDeviceName();
        if (!TextUtils.isEmpty(name)) {
            saveName(appContext, name);
            return;
        }
        WearApis.DEVICE_INFO.getDeviceInfo(TorsazoClient.getInstance()).setResultCallback(
                new ResultCallback<DeviceInfoApi.DeviceInfoResult>() {
                    @Override
                    public void onResult(DeviceInfoApi.DeviceInfoResult result) {
                        if (result != null && result.getStatus() != null
                                && result.getStatus().isSuccess()
                                && !StringUtils2.isNullOrBlank(
                                        result.getDeviceInfo().getDeviceName())) {
                            saveName(appContext, result.getDeviceInfo().getDeviceName());
                        }
                    }
                });
    }

    private static void saveName(Context context, String name) {
        CompanionSetting.setDeviceName(name);
    }
}
