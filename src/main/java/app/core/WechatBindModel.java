package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torsazo.companion.setting.CompanionSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of the user's devices share their sport data with WeChat sport. The device is the paired
 * watch; whether it is bound is kept on the phone (prefs "wechat_sport_bind", keyed by address)
 * when the bind screen completes.
 */
public class WechatBindModel {
    private static final String PREFS = "wechat_sport_bind";

    /** A device and whether it is bound to WeChat sport. */
    public static class DeviceBindState {
        public final WechatDeviceInfo device;
        public final boolean bound;

        public DeviceBindState(WechatDeviceInfo device, boolean bound) {
            this.device = device;
            this.bound = bound;
        }
    }

    private final MutableLiveData<List<DeviceBindState>> bindStates = new MutableLiveData<>();
    private List<DeviceBindState> current = new ArrayList<>();

    public LiveData<List<DeviceBindState>> getBindStates() {
        return bindStates;
    }

    /** A copy of the states last loaded. */
    public List<DeviceBindState> getCurrentBindStates() {
        return new ArrayList<>(current);
    }

    /** Loads the states again and hands them to the observers. */
    public void refreshBindStates() {
        Context context = AppContext.get();
        List<DeviceBindState> states = new ArrayList<>();
        String address = CompanionSetting.getDeviceAddress(context);
        if (!TextUtils.isEmpty(address)) {
            WechatDeviceInfo device = new WechatDeviceInfo(CompanionSetting.getWearDeviceId(context),
                    WechatDeviceInfo.TYPE_WATCH, address, CompanionSetting.getDeviceName());
            states.add(new DeviceBindState(device, isBound(address)));
        }
        current = states;
        bindStates.setValue(new ArrayList<>(states));
    }

    public static boolean isBound(String macAddress) {
        return PreferenceUtil.getBoolean(AppContext.get(), PREFS, macAddress, false);
    }

    public static void setBound(String macAddress, boolean bound) {
        PreferenceUtil.putBoolean(AppContext.get(), PREFS, macAddress, bound);
    }
}
