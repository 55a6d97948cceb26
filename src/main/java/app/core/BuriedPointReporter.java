package app.core;

import android.content.Context;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.log.Properties;

/**
 * Reports the usage counters the earbuds keep (quick-word use, connection count) as analytics
 * events, with the earbud's address and its server device id.
 */
public class BuriedPointReporter {

    public static void reportQuickWord(Context context, PairFilterDevice device, String deviceId, byte[] data) {
        Properties properties = new Properties()
                .putValue("address", device.classicDevice.getAddress())
                .putValue("device_id", deviceId)
                .putValue("data", ByteUtil.toHex(data));
        Analytics4.getInstance().trackEvent("ticpods", "quick_word_count", "pair_service", properties);
    }

    public static void reportConnectCount(Context context, PairFilterDevice device, short count, String deviceId) {
        Properties properties = new Properties()
                .putValue("address", device.classicDevice.getAddress())
                .putValue("device_id", deviceId)
                .putValue("count", count);
        Analytics4.getInstance().trackEvent("ticpods", "connect_count", "pair_service", properties);
    }
}
