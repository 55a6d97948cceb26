/*
 * Drives the lite-watch pairing from two entry points and checks the result in the link engine, in
 * the watch_lite_bind preferences and on screen. One test pairs from the app's start through
 * LiteHome and reads the home's device card. The other starts from a GTH's settings with the
 * camera denied and walks the search's permission request to its scan list. The watch the app
 * finds is set by the torsazo.litewatch.device system property, an address followed by a name. The
 * teardown clears that property and the engine's connection, so no binding carries into the next
 * test.
 */
package com.torsazo.assistant.mcu.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.mcu.ui.pair.qrscan.ScanQrActivity;
import com.torsazo.assistant.mcu.ui.settings.SettingActivity;
import com.torsazo.assistant.ui.main.MainActivity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.core.AppContext;
import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void tearDown() {
        // LiteHome.pair and the second test set this property, so clearing it keeps a later test
        // from finding their watch.
        System.clearProperty("torsazo.litewatch.device");
        ReportKeys.engine.disconnect();
    }

    /**
     * From the app's start: signed in, the home's add-device button opens the device list, whose
     * TicWatch GTX entry (the lite watch, "ticlite") opens the QR scan; the code read finds the watch
     * on the search's scan page and binds it. Back on the home, the watch's card opens its home.
     */
    @Test
    public void theWatchTheQrCodeNamesIsFoundBoundAndShownOnTheHome() throws Exception {
        MainActivity home = LiteHome.openHome(LiteHome.pair(R.string.ticwatch_gtx).get());

        assertTrue(ReportKeys.engine.isConnected());
        // The stored binding is the address the QR code gave, without the name the property
        // carries after it.
        assertEquals("C0:11:22:33:44:55", AppContext.get()
                .getSharedPreferences("watch_lite_bind", Context.MODE_PRIVATE).getString("bind_info", null));
        assertEquals("TicWatch Lite is paired", ShadowToast.getTextOfLatestToast());
        assertTrue(AwTestViews.hasText(home.deviceView, LiteHome.WATCH));
        assertTrue(AwTestViews.hasText(home.deviceView, home.getString(R.string.status_connected)));
    }

    @Test
    public void onlyAGrantedScanPermissionOpensTheScanPageWhereTheWatchTappedIsBound() throws Exception {
        // A GTH's settings: the pair row opens the QR scan, which without the camera opens the search's
        // guide page. Another GTH is in reach.
        SettingActivity settings = LiteHome.openScreen(R.string.ticwatch_gth, SettingActivity.class,
                R.string.watch_lite_setting);
        // With the first watch already paired, the property now names a second watch, which the
        // scan below lists.
        System.setProperty("torsazo.litewatch.device", "C0:11:22:33:44:66:TicWatch GTH");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        settings.findViewById(R.id.layout_pair).performClick();
        ScanQrActivity scan = Robolectric.buildActivity(ScanQrActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest camera = shadowOf(scan).getLastRequestedPermission();
        scan.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.assist_search_start).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // With the first of the asked permissions denied, the page stays on its guide, which has
        // no scan list.
        activity.onRequestPermissionsResult(10, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.assist_scan_list));

        // With both permissions granted, the scan list shows the one watch the property names, by
        // its name part. Tapping it binds its address in place of the first watch's.
        activity.onRequestPermissionsResult(10, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.assist_scan_list);
        assertEquals(1, list.getCount());
        assertEquals("TicWatch GTH", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);

        assertTrue(ReportKeys.engine.isConnected());
        assertEquals("C0:11:22:33:44:66", AppContext.get()
                .getSharedPreferences("watch_lite_bind", Context.MODE_PRIVATE).getString("bind_info", null));
        // Binding the tapped watch ends the search page.
        assertTrue(activity.isFinishing());
    }
}
