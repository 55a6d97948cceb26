/*
 * Checks that each event tracked by TicAnalytics carries the paired watch's model and id only
 * while getWearInfo returns a watch, while the wwid set once stays on every event. An anonymous
 * subclass fixes the device id and environment and returns the mutable wearInfo field, so the test
 * can remove the watch between two track calls. The dispatcher collects each record as a string,
 * which Cartographer parses back into maps for the checks.
 */
package com.torsazo.wear.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.torsazo.log.Cartographer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicAnalyticsTest {
    /**
     * getWearInfo reads this on every call, so a change between track calls changes what the next
     * event carries; null means no paired watch.
     */
    private TicAnalytics.WearInfo wearInfo;

    private final TicAnalytics analytics = new TicAnalytics(RuntimeEnvironment.getApplication()) {
        @Override
        public String getDeviceId(Context context) {
            return "phone-1";
        }

        @Override
        public String getEnvironment() {
            return "phone";
        }

        @Override
        public WearInfo getWearInfo(Context context) {
            return wearInfo;
        }

        @Override
        public PhoneInfo getPhoneInfo(Context context) {
            return null;
        }
    };

    @Test
    public void eachEventCarriesThePairedWatchOnlyWhileThereIsOne() throws Exception {
        List<String> records = new ArrayList<>();
        // Records are appended in dispatch order, so index 0 holds the first sync event and index
        // 1 the second.
        analytics.setDispatcher(records::add);
        analytics.setProduct("Ticwear", "key");
        wearInfo = new TicAnalytics.WearInfo();
        wearInfo.model = "lite";
        wearInfo.deviceId = "watch-7";
        analytics.updateWwid("w-1");
        analytics.track("sync", null);
        // The watch is removed before the second event, which should still carry the wwid set
        // earlier.
        wearInfo = null;
        analytics.track("sync", null);

        Map<String, Object> first = Cartographer.INSTANCE.fromJson(records.get(0));
        assertEquals("lite", ((Map<?, ?>) first.get("dimensions")).get("watch_device_type"));
        assertEquals("watch-7", ((Map<?, ?>) first.get("other_id")).get("wear_id"));
        assertEquals("w-1", ((Map<?, ?>) first.get("other_id")).get("wwid"));
        assertEquals("phone", ((Map<?, ?>) first.get("dimensions")).get("environment"));
        Map<String, Object> second = Cartographer.INSTANCE.fromJson(records.get(1));
        assertFalse(((Map<?, ?>) second.get("dimensions")).containsKey("watch_device_type"));
        assertFalse(((Map<?, ?>) second.get("other_id")).containsKey("wear_id"));
        assertEquals("w-1", ((Map<?, ?>) second.get("other_id")).get("wwid"));
    }
}
