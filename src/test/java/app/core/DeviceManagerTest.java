/*
 * Runs DeviceManager against a SmartHomeCloud started inside the test. It binds two devices, polls
 * until the manager has loaded both, then removes one and checks the lookup and the listener
 * count.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The smart-home device list: the manager loads the account's devices from the smart-home cloud, finds one
 * by id, and tells its listeners when one is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Test
    public void listsTheCloudsDevicesAndHearsOfRemovals() throws Exception {
        SmartHomeCloud.start();
        // The two devices share type, name and version but have different client ids. Only the
        // first bind's returned id is kept, to look that device up later.
        int plug = SmartHomeCloud.get().bind("client-a", "outlet", "plug-1", "1.0.0");
        SmartHomeCloud.get().bind("client-b", "outlet", "plug-1", "1.0.0");

        DeviceManager manager = DeviceManager.getInstance();
        int[] changes = {0};
        manager.addListener(() -> changes[0]++);
        // Loading is asynchronous, so the loop idles the main looper and sleeps until two devices
        // appear or ten seconds pass. The assert that follows then reports a timeout.
        long deadline = System.currentTimeMillis() + 10000;
        while (manager.getDevices().size() < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(2, manager.getDevices().size());
        DeviceItem device = manager.getDevice(plug);
        assertEquals("client-a", device.clientId);
        // At least one change notification arrived while loading; the exact count is not fixed.
        assertTrue(changes[0] >= 1);

        int before = changes[0];
        // Removal must take effect at once and notify the listener exactly one more time.
        manager.removeDevice(device);
        assertNull(manager.getDevice(plug));
        assertEquals(before + 1, changes[0]);
    }
}
