package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

/**
 * Name checks for the second-generation earbuds ("TicPods 2 XXXX", "TicPods 2 Pro XXXX",
 * "TicPods 2 Pro+ XXXX"; the Pro ones are in TicPodHelper), whether a headset is connected, the
 * last headset name the translator saw, and unpairing.
 */
public class HeadsetStateUtils {

    private static volatile String currentName;

    /** The plain model: "TicPods 2" and a 4-character suffix. */
    public static boolean isTicpods2(String name) {
        return !TextUtils.isEmpty(name) && name.startsWith("TicPods 2 ") && name.length() == 14;
    }

    /** Any second-generation model. */
    public static boolean isTicpods2Series(String name) {
        return isTicpods2(name) || TicPodHelper.isTicPods2Pro(name) || TicPodHelper.isTicPods2ProPlus(name);
    }

    /** A name of the second generation without the exact suffix form, e.g. a bare model name. */
    public static boolean isTicpod2Alt(String name) {
        return !TextUtils.isEmpty(name) && name.startsWith("TicPods 2");
    }

    /** Whether a hands-free headset is connected to the phone. */
    public static boolean isHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    /** Keeps the name of the headset in use. */
    public static void update(String name) {
        currentName = name;
    }

    /** Whether the headset of this name can run the earbud features (the second generation). */
    public static boolean isSupported(String name) {
        return isTicpods2Series(name);
    }

    /** Unpairs the device through the hidden BluetoothDevice.removeBond. */
    public static boolean removeBond(BluetoothDevice device) throws Exception {
        Object result = BluetoothDevice.class.getMethod("removeBond").invoke(device);
        return Boolean.TRUE.equals(result);
    }
}
