/*
 * Drives TicpodDeviceIdManager.syncDeviceId against TicpodCloud, then reads back both the backend
 * record and the preferences file keyed by address. The answer arrives asynchronously, so cachedId
 * polls the preferences while draining the main looper. The negative test instead waits a fixed
 * time before checking that nothing was written.
 */
package com.torsazo.ticpod.ui.pair.twogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonObject;
import com.torsazo.ticpod.data.network.TicpodApi;
import com.torsazo.ticpod.standin.TicpodCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.PreferenceUtil;

/**
 * The earbuds' server id: a bonded pair whose partner address is known is bound on the account
 * backend once, and the id it hands out is cached under the first address.
 */
@RunWith(RobolectricTestRunner.class)
public class TicpodDeviceIdManagerTest {

    /**
     * The preferences file shared with the manager; its keys are an address plus a suffix such as
     * _PAIR_ADDRESS or _DEVICE_ID.
     */
    private static final String PREFS = "ticpod_service_fastpair";
    private Context context;

    @Before
    public void setUp() {
        TicpodCloud.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds in all, idling the main looper each
     * round so posted callbacks can run; returns null if the id never appears.
     */
    private String cachedId(String address) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            String id = PreferenceUtil.getString(context, PREFS, address + "_DEVICE_ID", null);
            if (id != null) {
                return id;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aPairWithAKnownPartnerIsBoundAndItsIdCached() throws Exception {
        String left = "AA:BB:CC:01:02:03";
        String right = "AA:BB:CC:01:02:04";
        // Seeding the partner address is the precondition for binding; the record is then looked
        // up under the right address, while the id is cached under the left one.
        PreferenceUtil.putString(context, PREFS, left + "_PAIR_ADDRESS", right);

        new TicpodDeviceIdManager(context, new TicpodApi()).syncDeviceId(left, "TicPods 2 ABCD");

        String id = cachedId(left);
        assertNotNull(id);
        JsonObject record = TicpodCloud.get().record(right);
        assertEquals(id, record.get("deviceId").getAsString());
        // The test expects the name "TicPods 2 ABCD" to map to the model ticpods_2.
        assertEquals("ticpods_2", record.get("model").getAsString());
    }

    @Test
    public void withoutAPartnerAddressNothingIsAsked() throws Exception {
        String left = "AA:BB:CC:09:09:09";

        new TicpodDeviceIdManager(context, new TicpodApi()).syncDeviceId(left, "TicPods 2 Pro ABCD");

        // A fixed wait plus one looper drain gives any background work time to finish before
        // absence is asserted.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(TicpodCloud.get().record(left));
        assertNull(PreferenceUtil.getString(context, PREFS, left + "_DEVICE_ID", null));
    }
}
