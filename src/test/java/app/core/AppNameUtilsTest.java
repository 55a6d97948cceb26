/*
 * Checks the mismatch flag from AppNameUtils.getWatchVersionType. It returns 1 when the region
 * suffix of the ROM version differs from the build's region, and 0 when the two match.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QR pairing warns when the watch's ROM is of the other region than this build. */
@RunWith(RobolectricTestRunner.class)
public class AppNameUtilsTest {

    @Test
    public void aRomOfTheOtherRegionThanTheBuildIsFlagged() {
        assertEquals(0, AppNameUtils.getWatchVersionType("5.2.0-cn"));
        assertEquals(1, AppNameUtils.getWatchVersionType("5.2.0-intl"));

        Application app = RuntimeEnvironment.getApplication();
        Bundle region = new Bundle();
        // Putting app_region=oversea into the app's manifest metadata switches the build's region,
        // so the same two ROM strings now swap results.
        region.putString("app_region", "oversea");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = region;
        assertEquals(0, AppNameUtils.getWatchVersionType("5.2.0-intl"));
        assertEquals(1, AppNameUtils.getWatchVersionType("5.2.0-cn"));
    }
}
